// Replacement for the weather SDK's fetch: gets an area's weather (through the app's "smartwatch.server"
// setting) and hands a Weather, or null on failure, to onPostExecute.
package cn.com.weather.api;

import android.content.Context;
import android.os.AsyncTask;

import com.ellelix.smartwatch.util.HttpUtil;

import org.json.JSONObject;

public class WeatherAsyncTask extends AsyncTask<String, Void, Weather> {
	public WeatherAsyncTask(Context context) {
	}

	@Override
	protected Weather doInBackground(String... params) {
		try {
			return new Weather(new JSONObject(HttpUtil.get("http://weather.sdk.example/weather?areaid=" + params[0] + "&lang=" + params[1])));
		} catch (Exception e) {
			return null;
		}
	}
}
