/*
 * Background thread that repeatedly fetches weather for one city. Each loop pass builds a new
 * WeatherFetchTask, executes it with the city code and the Chinese language constant, then sleeps
 * for the configured interval until cancel clears running. The parse helpers turn a Weather result
 * into fixed-size string arrays and leave slots null when a JSON call throws. postMessage hands
 * text to a handler as message 1001 only while the thread is running.
 */
package com.ellelix.smartwatch.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.weather.api.Weather;
import cn.com.weather.api.WeatherParseUtil;
import cn.com.weather.constants.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WeatherThread extends BaseThread{

	/**
	 * enabled is first assigned true and then overwritten by the argument, so the argument decides
	 * its value.
	 */
	public WeatherThread(Handler handler, String cityCode, String cityName, String districtCode, Context context,
			boolean enabled, boolean notifying)
	{
		priority = 0;
		running = true;
		this.enabled = true;
		this.cityName = cityName;
		this.handler = handler;
		this.cityCode = cityCode;
		this.context = context;
		this.districtCode = districtCode;
		this.enabled = enabled;
		this.notifying = notifying;
	}

	private static String[] parseTimeInfo(int day, Weather weather)
	{
		String result[] = new String[2];
		JSONArray infos;
		String text;
		try
		{
			infos = weather.getTimeInfo(day);
			JSONObject info = infos.getJSONObject(0);
			text = info.getString("t1");
			// Keeps characters 4 and 5 of t1 plus its last two characters, e.g. abcdefgh becomes
			// ef-gh. A shorter string throws and leaves both slots null.
			text = text.substring(4, 6) + "-" + text.substring(text.length() - 2, text.length());
			result[0] = text;
			text = info.getString("t4");
			result[1] = text;
		}
		catch (Exception exception)
		{
			return result;
		}
		return result;
	}

	static ArrayList parseForecasts(Weather weather)
	{
		ArrayList forecasts = new ArrayList();
		// Days 1 to 4 give a four-element list; a day that fails still adds an array of nulls.
		for (int i = 1; i < 5; i++)
		{
			forecasts.add(parseForecast(i, weather));
		}
		return forecasts;
	}

	static String[] parseForecast(int day, Weather weather)
	{
		String result[] = new String[2];
		try
		{
			JSONObject forecast = weather.getWeatherForecastInfo(day).getJSONObject(0);
			result[0] = forecast.getString("fa");
			result[1] = forecast.getString("fc") + "~" + forecast.getString("fd") + "\u00b0";
		}
		catch (Exception exception)
		{
		}
		return result;
	}

	static ArrayList parseTimeInfos(Weather weather)
	{
		ArrayList times = new ArrayList();
		for (int i = 1; i < 5; i++)
		{
			times.add(parseTimeInfo(i, weather));
		}
		return times;
	}

	final String getIndexInfo(Weather weather)
	{
		String index = null;
		try
		{
			String codes[] = new String[1];
			codes[0] = "co";
			JSONArray indexes = weather.getIndexInfo(context, codes, Constants.Language.ZH_CN);
			if (indexes != null && indexes.length() > 0)
			{
				// Only the first entry's i4 is returned. The result is null when the lookup throws
				// or returns nothing.
				index = indexes.getJSONObject(0).getString("i4");
			}
		}
		catch (Exception exception)
		{
		}
		return index;
	}

	static boolean clearNotifying(WeatherThread thread)
	{
		thread.notifying = false;
		return false;
	}

	static String[] parseFactInfo(Weather weather)
	{
		// Slots are filled in order, so a failure keeps the earlier slots and leaves the later
		// ones null.
		String result[] = new String[6];
		try{
			JSONObject fact = weather.getWeatherFactInfo();
			String text = fact.getString("l5");
			// Each field keeps the text after its last '|'. With no '|', lastIndexOf gives -1 and
			// the whole string is kept; e.g. a|b|7 gives 7.
			String imageId = text.substring(text.lastIndexOf("|") + 1, text.length());
			String weatherText = WeatherParseUtil.parseWeather(imageId, Constants.Language.ZH_CN);
			result[0] = imageId;
			result[1] = weatherText;
			text = fact.getString("l4");
			result[2] = WeatherParseUtil.parseWindDirection(text.substring(text.lastIndexOf("|") + 1, text.length()), Constants.Language.ZH_CN);
			text = fact.getString("l3");
			result[3] = WeatherParseUtil.parseWindForce(text.substring(text.lastIndexOf("|") + 1, text.length()), Constants.Language.ZH_CN);
			text = fact.getString("l2");
			result[4] = text.substring(text.lastIndexOf("|") + 1, text.length());
			text = fact.getString("l1");
			result[5] = text.substring(text.lastIndexOf("|") + 1, text.length());
		}
		catch (Exception exception)
		{
			return result;
		}
		return result;
	}
	

	final String[] getAirQualityInfo(Weather weather)
	{
		String result[] = new String[2];
		String level=null;
		String aqi=null;
		try
		{
			JSONObject json = weather.getAirQualityInfo();
			String text = json.getString("k2");
			aqi = text.substring(text.lastIndexOf("|") + 1, text.length());
			JSONArray levels = WeatherParseUtil.getAQILevelInf(context, aqi);
			json = levels.getJSONObject(0);
			level = json.getString("level_in");
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		// aqi can be set while level stays null if the level lookup fails, because both are
		// assigned after the try.
		result[0] = aqi;
		result[1] = level;
		return result;
	}

	static boolean disable(WeatherThread thread)
	{
		thread.enabled = false;
		return false;
	}
	
	/**
	 * Only clears the flag. run sees it after the current sleep ends, so the thread can stay alive
	 * for up to one interval, while postMessage stops sending at once.
	 */
	public final synchronized void cancel()
	{
		running = false;
	}
	
	public final void postMessage(Handler handler, String s)
	{
		if (running)
		{
			Message message = new Message();
			message.what = 1001;
			message.obj = s;
			handler.sendMessage(message);
		}
	}

	public final void run()
	{
		android.os.Process.setThreadPriority(priority);
		while (running)
		{
			if (fetchTask == null)
			{
				fetchTask = new WeatherFetchTask(this, context);
			} else
			{
				fetchTask = null;
				fetchTask = new WeatherFetchTask(this, context);
			}
			
			fetchTask.execute(new String[] {
				cityCode, Constants.Language.ZH_CN
			});
			try
			{
				// refresh interval in half-hour units
				long interval = context.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("weather_refish", 1) * 60000L * 30L;
				sleep(interval);
			}
			catch (Exception e)
			{
				// An interrupt ends the sleep early, and the loop fetches again if running is
				// still true.
				e.printStackTrace();
			}
		}
	}

	private int priority = 0;
	boolean running;
	boolean enabled;
	String cityName;
	String cityCode;
	String districtCode;
	Handler handler;
	boolean notifying;
	private WeatherFetchTask fetchTask;
	Context context;
}
