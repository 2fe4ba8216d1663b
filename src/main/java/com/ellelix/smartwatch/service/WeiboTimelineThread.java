/*
 * Pulls the user's Weibo home timeline every 30 minutes while the "weibo_refresh" flag is on, and
 * posts each new status to a handler as message 1007. fetchTimeline builds the request from the
 * stored access token and the saved "weibo_id". parseStatuses turns the reply into SmsMessage
 * objects and stores the first status id for the next request. setRunning(false) ends the loop
 * after the current sleep.
 */
package com.ellelix.smartwatch.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ellelix.smartwatch.model.SmsMessage;
import com.ellelix.smartwatch.util.HttpUtil;
import com.ellelix.smartwatch.util.Logger;
import com.ellelix.smartwatch.util.PrefsUtils;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WeiboTimelineThread extends BaseThread {

	private Context context;
	private volatile boolean running = true;
	private Handler handler;

	public WeiboTimelineThread(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	private ArrayList parseStatuses(String body) {
		JSONObject json;
		ArrayList messageList = new ArrayList();
		try {
			json = new JSONObject(body);
			JSONArray statuses = json.getJSONArray("statuses");
			for (int i = 0; i < statuses.length(); i++) {
				JSONObject temp = statuses.getJSONObject(i);
				SmsMessage message = new SmsMessage();
				String content = temp.getString("text");
				// Longer texts keep their first 49 characters plus five dots, e.g. 80 characters
				// become 54.
				if (content.length() > 50) {
					content = content.substring(0, 49) + ".....";
				}
				message.setContent(content);
				message.setTime(temp.getString("created_at"));
				message.setName(temp.getJSONObject("user").getString(
						"screen_name"));
				messageList.add(message);
				// The id of entry 0 becomes the next since_id, so later requests ask only for
				// statuses newer than it.
				if (i == 0) {
					PrefsUtils.setString("weibo_id",
							temp.getString("idstr"), context);
				}
			}
		} catch (Exception e) {
			Logger.logToFile("------weibo error:" + e.toString());
		}
		return messageList;
	}

	private void fetchTimeline() {
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(context);
		// Without a valid session nothing is requested and the loop just sleeps again.
		if (accessToken.isSessionValid()) {
			StringBuilder url = new StringBuilder();
			url.append("https://api.weibo.com/2/statuses/home_timeline.json?access_token=");
			url.append(accessToken.getToken());
			url.append("&since_id="
					+ PrefsUtils.getString("weibo_id", "0",
							context));
			url.append("&count="
					+ 5);
			try {
				String jsonString = HttpUtil.getString(url.toString());
				ArrayList weiboList = parseStatuses(jsonString);
				if (weiboList != null && weiboList.size() > 0) {
					// Posts from the last entry to the first, pausing 10 seconds after each, so
					// five statuses take about 50 seconds.
					for (int i = 0; i < weiboList.size(); i++) {
						SmsMessage message = (SmsMessage) weiboList
								.get(weiboList.size() - i - 1);
						JSONObject json = message.toJson();
						Message msg = new Message();
						msg.what = 1007;
						msg.obj = json.toString();
						handler.sendMessage(msg);
						sleep(10000);
					}
				}
			} catch (Exception e) {
				Logger.logToFile(e.toString());
			}
		}
	}

	public synchronized void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		super.run();
		while (running) {
			if (PrefsUtils.getFlag("weibo_refresh", context)) {
				fetchTimeline();
			}
			try {
				sleep(30 * 60 * 1000);
			} catch (InterruptedException e) {
			}
		}
	}
}
