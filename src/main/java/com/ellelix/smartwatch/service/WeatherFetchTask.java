package com.ellelix.smartwatch.service;

import android.content.Context;
import android.content.Intent;

import cn.com.weather.api.Weather;
import cn.com.weather.api.WeatherAsyncTask;

import com.ellelix.smartwatch.model.WeatherDetail;
import com.ellelix.smartwatch.model.WeatherInfo;
import com.ellelix.smartwatch.util.PrefsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a fetched Weather result into one JSON payload holding "now" (current detail) and "future"
 * (later days), then pushes it through the owning WeatherThread and updates the stored city.
 */
final class WeatherFetchTask extends WeatherAsyncTask{

    public WeatherFetchTask(WeatherThread weatherThread,Context context) {
        super(context);
        owner = weatherThread;
    }

    final WeatherThread owner;

    @Override
    protected final void onPostExecute(Weather weather)
    {
        // A failed fetch delivers null; nothing is stored, and a city the user just chose fails.
        if(weather == null){
            if(owner.enabled){
                owner.context.sendBroadcast(new Intent("android.net.conn.city_fail"));
                WeatherThread.disable(owner);
            }
            return;
        }
        String fact[] = owner.parseFactInfo(weather);
        String pm_info[]=owner.getAirQualityInfo(weather);
        ArrayList weatherInfo = WeatherThread.parseForecasts(weather);
        ArrayList weatherTime = WeatherThread.parseTimeInfos(weather);
        WeatherDetail detail = new WeatherDetail();
        detail.setPm25(pm_info[0]);
        detail.setQuality(pm_info[1]);
        detail.setCity(owner.cityName);
        String imageId = fact[0];
        // Drops a single leading zero from the image id, e.g. "07" becomes "7"; "10" stays as it
        // is. Without fact data the id is null and stays so.
        if(imageId != null && imageId.contains("0") && imageId.substring(0, 1).equals("0")){
        	imageId = imageId.substring(1, imageId.length());
        }
        detail.setImageId(imageId);
        detail.setWeather(fact[1]);
        detail.setWindDirection(fact[2]);
        detail.setWindSpeed(fact[3]);
        detail.setHumidity(fact[4]);
        detail.setTemp(fact[5]);
        detail.setIndex(owner.getIndexInfo(weather));
        // Entry 0 of the forecast list is today; an interval starting with "~" has no low value,
        // so the current temperature is put in front, e.g. "25" + "~30". Without forecast data the
        // interval is null and stays so.
        String s_interval = ((String[])weatherInfo.get(0))[1];
        if(s_interval != null && s_interval.indexOf("~") == 0){
        	s_interval = fact[5] + s_interval;
        }
        detail.setTempInterval(s_interval);
        detail.setMonth(((String[])weatherTime.get(0))[0]);
        detail.setWeek(((String[])weatherTime.get(0))[1]);
        ArrayList otherWeather = new ArrayList();
        // Starts at 1 because entry 0 already went into the "now" detail; weatherTime must have at
        // least as many entries as weatherInfo.
        for(int i=1;i<weatherInfo.size();i++){
        	WeatherInfo info;
        	info = new WeatherInfo();
        	info.setImageId(((String[])weatherInfo.get(i))[0]);
        	info.setTemp(((String[])weatherInfo.get(i))[1]);
        	info.setMonth(((String[])weatherTime.get(i))[0]);
        	info.setWeek(((String[])weatherTime.get(i))[1]);
        	otherWeather.add(info);
        }
        JSONObject jsonobj = detail.toJson();
        JSONArray jsonarray = new JSONArray();
        for(int i=0;i< otherWeather.size();i++){
        	WeatherInfo info = (WeatherInfo)otherWeather.get(i);
        	jsonarray.put(info.toJson());
        }
        JSONObject json = new JSONObject();
        try {
            json.put("now", jsonobj);
            json.put("future", jsonarray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(owner.notifying){
        	owner.context.sendBroadcast(new Intent("weather_refish_ok"));
        	WeatherThread.clearNotifying(owner);//推送广播通知
        }
        if(owner.running){
			String city = PrefsUtils.getString("city_id",
					"", owner.context);
			// Prefs are only rewritten when the city code differs from the stored "city_id".
			if (!owner.cityCode.equals(city) && owner.running) {
				PrefsUtils.setString("city_id",	owner.cityCode, owner.context);
				PrefsUtils.setString("city_name",	owner.districtCode, owner.context);
				PrefsUtils.setString("district_name", owner.districtCode, owner.context);//中心城市和休眠城市全部置为当前城市
				if(owner.enabled){
					owner.context.sendBroadcast(new Intent("android.net.conn.city_ok"));	
					WeatherThread.disable(owner);
				}
			}
			owner.postMessage(owner.handler, json.toString());
        }else if(owner.enabled){		
			owner.context.sendBroadcast(new Intent("android.net.conn.city_fail"));	
			WeatherThread.disable(owner);
        }
    }
}
