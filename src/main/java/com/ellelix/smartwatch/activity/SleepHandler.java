/*
 * Runs on the handler's thread. Message 1000 is posted by the sleep share thread after the
 * snapshot is saved. It dismisses and clears the share dialog if one is set, then shares.
 */
package com.ellelix.smartwatch.activity;

import android.os.Handler;
import android.os.Message;

final class SleepHandler extends Handler {

	final SleepActivity activity;
	
	SleepHandler(SleepActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case 1000:
			if(activity.shareDialog != null){
				activity.shareDialog.dismiss();
				SleepActivity.clearShareDialog(activity);
			}
			SleepActivity.shareImage(activity);
			break;
		}
	}
}
