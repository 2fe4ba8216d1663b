/*
 * Reacts to the "intent_sport_change" broadcast by ending the loading state on the motion screen.
 * It hides the progress bar, shows the refresh button again and refreshes the pager adapter to
 * show the new data.
 */
package com.ellelix.smartwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class MotionSportChangeReceiver extends BroadcastReceiver {

	final MotionActivity activity;
	
	MotionSportChangeReceiver(MotionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("intent_sport_change")){
			activity.progressBar.setVisibility(View.GONE);
			activity.refreshButton.setVisibility(View.VISIBLE);
			activity.pagerAdapter.refresh();
		}
	}
}
