package com.ellelix.smartwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class SleepSportChangeReceiver extends BroadcastReceiver {

	final SleepActivity activity;
	
	private SleepSportChangeReceiver(SleepActivity activity) {
		this.activity = activity;
	}
	
	// Entry point used by the owning activity
	SleepSportChangeReceiver(SleepActivity activity, byte b) {
		this(activity);
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Here the refresh button is hidden and the progress bar shown, the reverse of the motion
		// screen.
		if(intent.getAction().equals("intent_sport_change")){
			activity.refreshButton.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.pagerAdapter.refresh();
		}
	}
}
