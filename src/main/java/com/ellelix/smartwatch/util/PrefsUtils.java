/*
 * Reads and writes single values in the private SharedPreferences file named "config". Every
 * method opens that file by name, so values set here are seen by all the getters and by
 * removeValue. The setters and removeValue each commit at once, and the getters return a default
 * when the key is absent.
 */
package com.ellelix.smartwatch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class PrefsUtils {
	
	public static void setLong(final String name, long value, final Context context) {

		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putLong(name, value);
		// commit blocks until the write finishes; its boolean result is not checked here.
		editor.commit();
	}
	
	public static void setInt(final String name, int value, final Context context) {
		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(name, value);
		editor.commit();
	}
	
	public static void setString(final String name, String value, final Context context) {
		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(name, value);
		editor.commit();
	}
	
	public static void setBoolean(final String name, boolean value, final Context context) {
		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}
	
	public static void setFloat(final String name, float value, final Context context) {
		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putFloat(name, value);
		editor.commit();
	}
	
	/**
	 * Getter defaults differ by type: long and float fall back to 0, getBoolean to true, getFlag
	 * to false, and int and string to the caller's value.
	 */
	public static long getLong(final String name, final Context context) {
		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		
		return prefs.getLong(name, 0);
	}
	
	/**
	 * Unlike getLong, the default comes from the caller, e.g. getInt(name, -1, ctx) returns -1 for
	 * a key never set. Reading a key stored under another type, such as one set with setLong,
	 * throws ClassCastException.
	 */
	public static int getInt(final String name, int value, final Context context) {

		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		
		return prefs.getInt(name, value);
	}
	
	
	public static String getString(final String name, String value, final Context context) {
		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		
		return prefs.getString(name, value);
	}
	
	/**
	 * getBoolean and getFlag read the same kind of entry and differ only in the default, so an
	 * unset key reads as true through one and false through the other.
	 */
	public static boolean getBoolean(final String name, final Context context) {
		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		
		return prefs.getBoolean(name, true);
	}
	
	public static boolean getFlag(final String name, final Context context) {
		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		
		return prefs.getBoolean(name, false);
	}
	
	public static float getFloat(final String name, final Context context) {
		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		
		return prefs.getFloat(name, 0.0f);
	}
	
	/**
	 * Removing a key that was never set changes nothing; after removal the getters return their
	 * defaults.
	 */
	public static void removeValue(final String key, final Context context) {
		
		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}
	
}
