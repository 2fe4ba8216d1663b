/*
 * Handles taps on the city search results. It broadcasts the chosen Memo as a city_change request
 * and shows a progress dialog whose cancel listener sends the matching cancel broadcast.
 */
package com.ellelix.smartwatch.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ellelix.smartwatch.model.Memo;
import com.ellelix.smartwatch.widgets.FirstToast;

final class CityItemClickListener implements AdapterView.OnItemClickListener {

	final WeatherSetActivity activity;
	
	CityItemClickListener(WeatherSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// While a refresh runs, a tap only shows a toast and changes nothing.
		if (activity.refreshing) {
			FirstToast.showMessage(activity, activity.getResources().getString(2131296328), Toast.LENGTH_SHORT);
			return;
		}
		if (activity.searchAdapter != null && activity.searchAdapter.getCount() > 0) {
			// Position 0 is skipped and the other positions are shifted by one, so adapter item k
			// is at list position k + 1.
			if (position == 0) {
				return;
			}
			Memo memo = (Memo) activity.searchAdapter.getItem(position - 1);
			Intent intent = new Intent();
			intent.setAction("android.net.conn.city_change");
			intent.putExtra("city", memo);
			activity.sendBroadcast(intent);
			activity.progressDialog = activity.showProgressDialog(activity.getResources().getString(2131296328), new CityCancelListener(this));
		}
	}

}
