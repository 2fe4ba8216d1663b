/*
 * When the city-change progress dialog is cancelled, sends the city_cancle broadcast. It then
 * restores the city selection to the city_id saved in preferences and refreshes the adapters to
 * show it.
 */
package com.ellelix.smartwatch.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.ellelix.smartwatch.util.PrefsUtils;

final class WeatherCancelListener implements DialogInterface.OnCancelListener {

	final WeatherSetActivity activity;
	
	WeatherCancelListener(WeatherSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		Intent canceIntent = new Intent("android.net.conn.city_cancle");
		activity.sendBroadcast(canceIntent);
		activity.citySelection.selectByName(PrefsUtils.getString("city_id", "", activity));
		activity.refreshAdapters();
	}

}
