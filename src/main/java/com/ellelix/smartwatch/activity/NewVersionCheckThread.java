/*
 * Background version check that requests the update JSON for the given version code and parses it.
 * The result goes to the activity's handler as message 100, with obj set to null on any failure.
 */
package com.ellelix.smartwatch.activity;

import android.os.Message;

import com.ellelix.smartwatch.util.HttpUtil;

import org.json.JSONObject;

final class NewVersionCheckThread extends Thread {

	final NewVersionActivty activity;

	private int version;
	
	public NewVersionCheckThread(NewVersionActivty activity, int version) {
		this.activity = activity;
		this.version = version;
	}
	
	@Override
	public final void run() {
		super.run();
		String url = "https://update.vendor.example/get_newvision.json?version="
				+ version + "&section=2&proVersion=b&device=a";
		Message msg = new Message();
		msg.what = 100;
		try {
			String rs = HttpUtil.get(url);
			msg.obj = new JSONObject(rs);
			// The two-second delay runs only after a successful fetch and parse. If it is
			// interrupted, obj is reset to null and the parsed result is discarded.
			sleep(2000);
		} catch (Exception e) {
			e.printStackTrace();
			msg.obj = null;
		}
		activity.handler.sendMessage(msg);
	}
}
