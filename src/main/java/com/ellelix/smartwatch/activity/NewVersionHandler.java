/*
 * Applies the version-check result on the handler's thread. For message 100 it dismisses the
 * loading dialog if it is showing, then reports failure, reports the app as current, or shows the
 * new version name and the download button. The download URL is stored on the activity. Results
 * that arrive after checkPending has been cleared, for example by cancelling, are dropped.
 */
package com.ellelix.smartwatch.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ellelix.smartwatch.R;

import org.json.JSONException;
import org.json.JSONObject;

final class NewVersionHandler extends Handler {

	final NewVersionActivty activity;
	
	NewVersionHandler(NewVersionActivty activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		switch(msg.what){
		case 100:
			if(activity.checkPending) {
				if(activity.loadingDialog != null && activity.loadingDialog.isShowing())
					activity.loadingDialog.dismiss();
				JSONObject jObj = (JSONObject) msg.obj;
				if(jObj == null){
					activity.latestVersionText.setText("获取版本失败！");
					activity.downloadButton.setVisibility(View.GONE);
				}
				else {
					try {
						// A result of 0 shows the latest-version text. Any other value reads
						// "name" and "url", and a missing key throws JSONException, which is only
						// logged.
						if(jObj.getInt("result") == 0){
							activity.latestVersionText.setText(R.string.latest_version);
							activity.downloadButton.setVisibility(View.GONE);
						}
						else {
							activity.latestVersionText.setText("新版本: W201_V" + jObj.getString("name"));
							activity.downloadUrl = jObj.getString("url");
							activity.downloadButton.setVisibility(View.VISIBLE);
							activity.findViewById(R.id.newversion_download_label).setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
	}
}
