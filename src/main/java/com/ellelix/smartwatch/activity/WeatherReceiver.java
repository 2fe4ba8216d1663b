/*
 * Finishes the city-change and weather-refresh flows of WeatherSetActivity from broadcasts.
 * Success closes the screen, failure rolls the selection back to the saved city, and a completed
 * refresh restores the refresh button.
 */
package com.ellelix.smartwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ellelix.smartwatch.util.PrefsUtils;
import com.ellelix.smartwatch.widgets.FirstToast;

final class WeatherReceiver extends BroadcastReceiver {

	final WeatherSetActivity activity;
	
	WeatherReceiver(WeatherSetActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("android.net.conn.city_ok".equals(action)) {
			// The dialog reference is cleared after dismissing, so a later result does not dismiss
			// it a second time.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
			activity.refreshAdapters();
			FirstToast.showMessage(activity, activity.getResources().getString(2131296332), Toast.LENGTH_SHORT);
			activity.finish();
		} else if ("android.net.conn.city_fail".equals(action)) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
			// Because the change failed, reselecting the saved city_id undoes the selection the
			// user tapped.
			activity.citySelection.selectByName(PrefsUtils.getString("city_id", "", activity));
			activity.refreshAdapters();
			FirstToast.showMessage(activity, activity.getResources().getString(2131296330), Toast.LENGTH_SHORT);
		} else if ("weather_refish_ok".equals(action)) {
			// Unlike the other two branches, a finished refresh leaves the progress dialog and the
			// selection alone.
			WeatherSetActivity.finishRefresh(activity);
			activity.loadingBar.setVisibility(View.GONE);
			activity.refreshButton.setVisibility(View.VISIBLE);
			FirstToast.showMessage(activity, activity.getResources().getString(2131296331), Toast.LENGTH_SHORT);
		}
	}

}
