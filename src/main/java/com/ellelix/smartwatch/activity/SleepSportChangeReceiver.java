package com.ellelix.smartwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class SleepSportChangeReceiver extends BroadcastReceiver {

	final SleepActivity activity;
	
	SleepSportChangeReceiver(SleepActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// As on the motion screen, the progress bar is hidden and the refresh button shown again.
		if(intent.getAction().equals("intent_sport_change")){
			activity.refreshButton.setVisibility(View.VISIBLE);
			activity.progressBar.setVisibility(View.GONE);
			activity.pagerAdapter.refresh();
		}
	}
}
