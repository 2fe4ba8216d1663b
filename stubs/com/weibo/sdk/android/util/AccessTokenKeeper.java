// Stand-in for the Weibo SDK's token store, kept in the app's preferences.
package com.weibo.sdk.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

public final class AccessTokenKeeper {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE);
	}

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		prefs(context).edit().putString("token", token.getToken()).putLong("expiresTime", token.getExpiresTime()).commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		Oauth2AccessToken token = new Oauth2AccessToken(prefs(context).getString("token", ""), null);
		token.setExpiresTime(prefs(context).getLong("expiresTime", 0));
		return token;
	}

	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}
}
