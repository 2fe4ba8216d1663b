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

/**
 * Background loop that repeatedly starts a weather fetch for the city code, then sleeps for the
 * configured interval.
 */
public final class WeatherThread extends BaseThread{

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

	/**
	 * Returns a two-element array whose slots stay null if parsing fails. t1 is shortened to
	 * characters 4 to 6 plus its last two characters, so a value like "20xx0715" would give
	 * "07-15".
	 */
	private static String[] parseTimeInfo(int i, Weather weather)
	{
		String as[] = new String[2];
		JSONArray jsonarray;
		String s;
		try
		{
			jsonarray = weather.getTimeInfo(i);
			JSONObject jsonobject = jsonarray.getJSONObject(0);
			s = jsonobject.getString("t1");
			s = (new StringBuilder()).append(s.substring(4, 6)).append("-").append(s.substring(s.length() - 2, s.length())).toString();
			as[0] = s;
			s = jsonobject.getString("t4");
			as[1] = s;
		}
		catch (Exception exception)
		{
			return as;
		}
		return as;
	}

	static ArrayList parseForecasts(Weather weather)
	{
		ArrayList arraylist = new ArrayList();
		// Indices 1 to 4, which gives four entries.
		for (int i = 1; i < 5; i++)
		{
			arraylist.add(parseForecast(i, weather));
		}
		return arraylist;
	}

	static String[] parseForecast(int i, Weather weather)
	{
		String as[] = new String[2];
		try
		{
			JSONObject jsonobject = weather.getWeatherForecastInfo(i).getJSONObject(0);
			as[0] = jsonobject.getString("fa");
			// Builds a range from fc and fd with a degree sign, for example "18~25°".
			as[1] = (new StringBuilder()).append(jsonobject.getString("fc")).append("~").append(jsonobject.getString("fd")).append("\u00b0").toString();
		}
		catch (Exception exception)
		{
		}
		return as;
	}

	static ArrayList parseTimeInfos(Weather weather)
	{
		ArrayList arraylist = new ArrayList();
		for (int i = 1; i < 5; i++)
		{
			arraylist.add(parseTimeInfo(i, weather));
		}
		return arraylist;
	}

	final String getIndexInfo(Weather weather)
	{
		String s = null;
		try
		{
			String as[] = new String[1];
			as[0] = "co";
			JSONArray jsonarray = weather.getIndexInfo(context, as, Constants.Language.ZH_CN);
			if (jsonarray != null && jsonarray.length() > 0)
			{
				s = jsonarray.getJSONObject(0).getString("i4");
			}
		}
		catch (Exception exception)
		{
		}
		return s;
	}

	/**
	 * Clears notifying; the return value is always false.
	 */
	static boolean clearNotifying(WeatherThread thread)
	{
		thread.notifying = false;
		return false;
	}

	static String[] parseFactInfo(Weather weather)
	{
		// Each field keeps the text after its last '|'. A failure leaves the remaining slots null.
		String as[] = new String[6];
		try{
			JSONObject jsonobject = weather.getWeatherFactInfo();
			String s = jsonobject.getString("l5");
			String s1 = s.substring(s.lastIndexOf("|") + 1, s.length());
			String s2 = WeatherParseUtil.parseWeather(s1, Constants.Language.ZH_CN);
			as[0] = s1;
			as[1] = s2;
			s = jsonobject.getString("l4");
			as[2] = WeatherParseUtil.parseWindDirection(s.substring(s.lastIndexOf("|") + 1, s.length()), Constants.Language.ZH_CN);
			s = jsonobject.getString("l3");
			as[3] = WeatherParseUtil.parseWindForce(s.substring(s.lastIndexOf("|") + 1, s.length()), Constants.Language.ZH_CN);
			s = jsonobject.getString("l2");
			as[4] = s.substring(s.lastIndexOf("|") + 1, s.length());
			s = jsonobject.getString("l1");
			as[5] = s.substring(s.lastIndexOf("|") + 1, s.length());
		}
		catch (Exception exception)
		{
			return as;
		}
		return as;
	}
	

	final String[] getAirQualityInfo(Weather weather)
	{
		String as[] = new String[2];
		String s1=null;
		String s=null;
		try
		{
			JSONObject jsonobject = weather.getAirQualityInfo();
			String s2 = jsonobject.getString("k2");
			s = s2.substring(s2.lastIndexOf("|") + 1, s2.length());
			JSONArray jsonarray = WeatherParseUtil.getAQILevelInf(context, s);
			jsonobject = jsonarray.getJSONObject(0);
			s1 = jsonobject.getString("level_in");
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		as[0] = s;
		as[1] = s1;
		return as;
	}

	/**
	 * Clears enabled; the return value is always false.
	 */
	static boolean disable(WeatherThread thread)
	{
		thread.enabled = false;
		return false;
	}
	
	/**
	 * Stops both the loop and later posts. A thread already sleeping finishes its sleep before it
	 * exits.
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
				// A new task is created on each pass, because an AsyncTask can only be executed
				// once.
				fetchTask = new WeatherFetchTask(this, context);
			}
			
			fetchTask.execute(new String[] {
				cityCode, Constants.Language.ZH_CN
			});
			try
			{
				// refresh interval in half-hour units
				long l = context.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("weather_refish", 1) * 60000L * 30L;
				sleep(l);
			}
			catch (Exception e)
			{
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
