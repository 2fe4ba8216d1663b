// Stand-in for the JD sign-in SDK's token exchange: trades the authorization code for a token and the
// user's id, keeps both in the app's preferences and closes the sign-in screen.
package com.jd.joauth.sdk.activity;

import android.os.AsyncTask;

import com.ellelix.smartwatch.util.PrefsUtils;
import com.jd.api.sdk.client.internal.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccessTokenTask extends AsyncTask<String, Void, JSONObject> {
	private final JDAuthActivity activity;

	AccessTokenTask(JDAuthActivity activity, byte flag) {
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(String... code) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("grant_type", "authorization_code");
		form.put("code", code[0]);
		form.put("client_id", JDAuthActivity.APP_KEY);
		form.put("client_secret", JDAuthActivity.APP_SECRET);
		form.put("redirect_uri", activity.redirectUri);
		try {
			return new JSONObject(HttpUtil.buildUrl("https://oauth.jd.com/oauth/token", form, "UTF-8", 15000, 15000));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject token) {
		if (token != null && token.has("access_token")) {
			PrefsUtils.setString("key_jd_access_token", token.optString("access_token"), activity);
			PrefsUtils.setString("key_jd_user_id", token.optString("uid"), activity);
		}
		activity.hideLoading();
		activity.finish();
	}
}
