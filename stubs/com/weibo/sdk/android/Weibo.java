// Stand-in for the Weibo SDK's sign-in: instead of its web dialog, the app's key is sent straight to the
// authorize address (routed by the app's "smartwatch.server" setting) and the token it issues is handed
// to the listener on the main thread.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ellelix.smartwatch.util.HttpUtil;

import org.json.JSONObject;

public final class Weibo {
	private static Weibo instance;
	private final String appKey;
	private final String redirectUrl;

	private Weibo(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
		if (instance == null) {
			instance = new Weibo(appKey, redirectUrl);
		}
		return instance;
	}

	public void anthorize(Context context, final WeiboAuthListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject token = new JSONObject(HttpUtil.get("https://api.weibo.com/oauth2/authorize?client_id=" + appKey
							+ "&redirect_uri=" + redirectUrl));
					final Bundle values = new Bundle();
					for (String key : new String[] { "access_token", "expires_in", "uid" }) {
						values.putString(key, token.getString(key));
					}
					main.post(new Runnable() {
						public void run() {
							listener.onComplete(values);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							listener.onWeiboException(new WeiboException(e));
						}
					});
				}
			}
		}.start();
	}
}
