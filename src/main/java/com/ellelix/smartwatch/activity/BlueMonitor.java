package com.ellelix.smartwatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Base of the screens that follow the watch connection. While a screen is shown, a lost link opens
 * BlueLinkActivity (request 1000) and a new connection, or the return from that screen, calls
 * refreshConnectionState.
 */
public class BlueMonitor extends Activity {
	private BlueMonitorReceiver monitorReceiver;

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is made on every resume and released in onPause, so only the screen in
		// front reacts to link changes.
		monitorReceiver = new BlueMonitorReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sunnorth.smartwatch.intent.connect_lost");
		filter.addAction("com.sunnorth.smartwatch.intent.connect_sucess");
		registerReceiver(monitorReceiver, filter);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(monitorReceiver);
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1000 is the pairing screen opened on a lost link. Other results are left to
		// subclasses.
		if (requestCode == 1000) {
			refreshConnectionState();
		}
	}

	/** Redraws what shows the connection; screens that show it override this. */
	void refreshConnectionState() {
	}
}
