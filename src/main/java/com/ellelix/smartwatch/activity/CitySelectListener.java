/*
 * Toggles the tapped position in the activity's city selection, then refreshes the adapters so the
 * lists show the new state.
 */
package com.ellelix.smartwatch.activity;

import android.view.View;
import android.widget.AdapterView;

final class CitySelectListener implements AdapterView.OnItemClickListener {

	final WeatherSetActivity activity;
	
	CitySelectListener(WeatherSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.citySelection.toggleItem(position);
		activity.refreshAdapters();
	}

}
