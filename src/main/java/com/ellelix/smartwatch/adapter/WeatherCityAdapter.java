/*
 * Fills a city grid from a CitySelection. Mode 0 shows the hot group's items, and any other mode
 * shows the group at groupIndex. Each cell shows the item's title and an icon for its enabled
 * flag. Cells are recycled through a CityViewHolder stored as the view's tag.
 */
package com.ellelix.smartwatch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.activity.WeatherSetActivity;
import com.ellelix.smartwatch.model.Group;
import com.ellelix.smartwatch.model.Memo;
import com.ellelix.smartwatch.service.CitySelection;

public final class WeatherCityAdapter extends BaseAdapter {
	private CitySelection citySelection;
	private int mode;
	private int groupIndex;
	/**
	 * Reassigned at the start of every getView, so it only refers to the cell currently being
	 * bound.
	 */
	private CityViewHolder holder;
	private WeatherSetActivity activity;

	public WeatherCityAdapter(WeatherSetActivity activity, CitySelection citySelection, int mode, int groupIndex) {
		this.activity = activity;
		this.citySelection = citySelection;
		this.mode = mode;
		this.groupIndex = groupIndex;

	}

	@Override
	public final int getCount() {
		// getCount, getItem and getView all use the same mode test, so they always agree on which
		// group is shown.
		if (mode == 0) {
			return this.citySelection.getHotGroup().getItems().size();
		} else {
			return ((Group) this.citySelection.getGroups().get(this.groupIndex)).getItems().size();
		}
	}

	@Override
	public final Object getItem(int position) {
		if (mode == 0) {
			return this.citySelection.getHotGroup().getItems().get(position);
		} else {
			return ((Group) this.citySelection.getGroups().get(this.groupIndex)).getItems().get(position);
		}
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Memo item;
		if (mode == 0) {
			item = this.citySelection.getHotGroup().getItems().get(position);
		} else {
			item = ((Group) this.citySelection.getGroups().get(this.groupIndex)).getItems().get(position);
		}

		if (null != convertView) {
			// A recycled view already carries its holder as tag, so the findViewById lookups are
			// skipped.
			this.holder = (CityViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(this.activity).inflate(R.layout.city_grid_item, null);

			this.holder = new CityViewHolder();

			this.holder.label = (TextView) convertView.findViewById(R.id.label);

			this.holder.icon = (ImageView) convertView.findViewById(R.id.icon);

			convertView.setTag(this.holder);
		}

		// Titles shorter than three characters after trimming get three trailing spaces appended
		// to the untrimmed title, so "AB" becomes "AB   ".
		if (item.getTitle().trim().length() < 3) {
			this.holder.label.setText(item.getTitle() + "   ");
		} else {
			this.holder.label.setText(item.getTitle());
		}

		// The icon is set on both branches, so a recycled cell never keeps the previous item's
		// icon.
		if (item.enabled) {
			this.holder.icon.setBackgroundResource(R.drawable.icon_addedto);
		} else {
			this.holder.icon.setBackgroundResource(R.drawable.icon_addto);
		}

		return convertView;
	}
}
