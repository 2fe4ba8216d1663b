/*
 * Routes the launch screen once it learns whether an account is set. Message 1 carries a Boolean
 * in obj: true opens the entrance screen, false opens the guide, and the launch activity finishes
 * either way.
 */
package com.ellelix.smartwatch.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ellelix.smartwatch.service.CommunicateService;

final class StartHandler extends Handler {

	final StartActivity activity;
	
	StartHandler(StartActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The communication service is started for every message, whatever its what value.
		Intent comIntent = new Intent(activity, CommunicateService.class);
		activity.startService(comIntent);
		switch(msg.what){
		case 1:
			// obj must be a non-null Boolean, since unboxing null throws.
			boolean isAccountSet = (Boolean) msg.obj;
			if(isAccountSet){
				Intent intent = new Intent(activity, EntranceActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
			else{
				Intent intent = new Intent(activity, GuideActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
			break;
		}
	}
}
