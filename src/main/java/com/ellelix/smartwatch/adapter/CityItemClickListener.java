/*
 * Forwards a tap in one group's city grid to the activity's selectCityItem as the group position
 * captured at construction plus the tapped cell's position. Inside onItemClick the field and the
 * parameter share the name position.
 */
package com.ellelix.smartwatch.adapter;

import android.view.View;
import android.widget.AdapterView;

final class CityItemClickListener implements AdapterView.OnItemClickListener {
	public CityItemClickListener(WeatherExpandableAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}
	
    private int position;
	final WeatherExpandableAdapter owner;

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		this.owner.activity.selectCityItem(this.position, position);
	}
}
