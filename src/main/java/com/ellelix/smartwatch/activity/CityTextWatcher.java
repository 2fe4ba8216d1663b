/*
 * Runs a city search as the user types. Non-blank text shows the result list in place of the city
 * list and calls searchCity. Blank text clears the results and brings the city list back.
 */
package com.ellelix.smartwatch.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.ellelix.smartwatch.widgets.FirstToast;

public final class CityTextWatcher implements TextWatcher {

	final WeatherSetActivity activity;
	
	public CityTextWatcher(WeatherSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// While a refresh runs, input only shows a toast, so no search starts.
		if (activity.refreshing) {
			FirstToast.showMessage(activity, activity.getResources().getString(2131296328), Toast.LENGTH_SHORT);
			return;
		}
		// Because of the trim, whitespace-only input counts as empty.
		String city = s.toString().trim();
		if (!city.equals("")) {
			activity.resultList.setVisibility(View.VISIBLE);
			activity.cityListView.setVisibility(View.GONE);
			WeatherSetActivity.searchCity(activity, city);
		} else {
			if (activity.searchAdapter != null)
				activity.searchAdapter.clearItems();
			activity.resultList.setVisibility(View.GONE);
			activity.cityListView.setVisibility(View.VISIBLE);
		}
	}

}
