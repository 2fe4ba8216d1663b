/*
 * Background lookup of the user's Weibo screen name. It reads the stored uid and the saved access
 * token, then calls the users/show endpoint. The screen_name is stored under "weibo_name" in
 * preferences, and message 1 is sent to the activity's UI handler.
 */
package com.ellelix.smartwatch.activity;

import android.content.Context;

import com.ellelix.smartwatch.util.HttpUtil;
import com.ellelix.smartwatch.util.PrefsUtils;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import org.json.JSONObject;

final class WeiboNameThread extends Thread {

	final MessageSetActivity activity;
	
	private Context context;
	
	public WeiboNameThread(MessageSetActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	public final void run() {
		super.run();
		// With no stored uid, string concatenation makes the URL end in "uid=null".
		String url_id = PrefsUtils.getString("weibo_uid", null, context);
		String str = "https://api.weibo.com/2/users/show.json?access_token=" + 
					AccessTokenKeeper.readAccessToken(context).getToken() + "&uid=" + url_id;
		// Any network or JSON error is swallowed, so no message is sent and the stored name stays
		// unchanged.
		try {
			String rs = HttpUtil.get(str);
			JSONObject jObj = new JSONObject(rs);
			final String name = jObj.getString("screen_name");
			PrefsUtils.setString("weibo_name", name, context);
			activity.uiHandler.sendEmptyMessage(1);	
		} catch (Exception e) {};
	}
}
