/*
 * Runs on the handler's thread. Message 1000 is posted by the share thread once the snapshot is
 * written. It closes the share dialog if one is set, then starts sharing.
 */
package com.ellelix.smartwatch.activity;

import android.os.Handler;
import android.os.Message;

final class MotionHandler extends Handler {

	final MotionActivity activity;
	
	MotionHandler(MotionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case 1000:
			if(activity.shareDialog != null){
				activity.shareDialog.dismiss();
				MotionActivity.clearShareDialog(activity);
			}
			MotionActivity.shareImage(activity);
			break;
		}
	}
}
