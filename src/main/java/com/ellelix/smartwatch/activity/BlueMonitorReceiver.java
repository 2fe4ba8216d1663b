/*
 * Reacts to watch-connection broadcasts for BlueMonitor: a lost connection opens BlueLinkActivity
 * for a result, and a successful one refreshes the monitor's connection state.
 */
package com.ellelix.smartwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BlueMonitorReceiver extends BroadcastReceiver {

	final BlueMonitor monitor;
	
	BlueMonitorReceiver(BlueMonitor monitor) {
		this.monitor = monitor;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.sunnorth.smartwatch.intent.connect_lost")) {
			Intent link = new Intent(monitor, BlueLinkActivity.class);
			// Request code 1000 is what BlueMonitor's onActivityResult receives when the link
			// screen returns.
			link.putExtra("connect", "connect");
			monitor.startActivityForResult(link, 1000);
		} else if (action.equals("com.sunnorth.smartwatch.intent.connect_sucess")) {
			monitor.refreshConnectionState();
		}
	}

}
