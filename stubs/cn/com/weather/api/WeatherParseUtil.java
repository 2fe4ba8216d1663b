// Replacement for the weather SDK's code tables: weather, wind direction, wind force and AQI level.
package cn.com.weather.api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherParseUtil {
	private static final String[] WEATHER = { "晴", "多云", "阴", "阵雨", "雷阵雨", "雷阵雨伴有冰雹", "雨夹雪", "小雨", "中雨", "大雨",
			"暴雨", "大暴雨", "特大暴雨", "阵雪", "小雪", "中雪", "大雪", "暴雪", "雾" };
	private static final String[] WIND_DIRECTION = { "无持续风向", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风", "北风", "旋转风" };
	private static final String[] WIND_FORCE = { "微风", "3-4级", "4-5级", "5-6级", "6-7级", "7-8级", "8-9级", "9-10级", "10-11级", "11-12级" };
	private static final int[] AQI_TOP = { 50, 100, 150, 200, 300 };
	private static final String[] AQI_LEVEL = { "优", "良", "轻度污染", "中度污染", "重度污染", "严重污染" };

	private static String lookup(String[] table, String code) {
		int i = Integer.parseInt(code.trim());
		return i >= 0 && i < table.length ? table[i] : "未知";
	}

	public static String parseWeather(String code, String language) {
		return lookup(WEATHER, code);
	}

	public static String parseWindDirection(String code, String language) {
		return lookup(WIND_DIRECTION, code);
	}

	public static String parseWindForce(String code, String language) {
		return lookup(WIND_FORCE, code);
	}

	public static JSONArray getAQILevelInf(Context context, String aqi) throws JSONException {
		int value = Integer.parseInt(aqi.trim());
		int level = 0;
		while (level < AQI_TOP.length && value > AQI_TOP[level]) {
			level++;
		}
		return new JSONArray().put(new JSONObject().put("level_in", AQI_LEVEL[level]));
	}
}
