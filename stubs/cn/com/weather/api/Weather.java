// Replacement for the weather SDK's result: one area's current conditions, air quality, comfort index
// and four days of forecast, each day read as a one-element array.
package cn.com.weather.api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Weather {
	private final JSONObject data;

	Weather(JSONObject data) {
		this.data = data;
	}

	public JSONObject getWeatherFactInfo() throws JSONException {
		return data.getJSONObject("fact");
	}

	public JSONObject getAirQualityInfo() throws JSONException {
		return data.getJSONObject("aqi");
	}

	public JSONArray getWeatherForecastInfo(int day) throws JSONException {
		return new JSONArray().put(data.getJSONArray("forecast").getJSONObject(day - 1));
	}

	public JSONArray getTimeInfo(int day) throws JSONException {
		return new JSONArray().put(data.getJSONArray("time").getJSONObject(day - 1));
	}

	public JSONArray getIndexInfo(Context context, String[] keys, String language) throws JSONException {
		JSONArray result = new JSONArray();
		for (String key : keys) {
			result.put(data.getJSONObject("index").getJSONObject(key));
		}
		return result;
	}
}
