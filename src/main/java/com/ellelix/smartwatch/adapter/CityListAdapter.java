/*
 * Backs the city search result list with Memo items, one row per item showing its title. Items are
 * appended one at a time with addItem and emptied with clearItems. Both methods recreate the list
 * if it is null, then call notifyDataSetChanged.
 */
package com.ellelix.smartwatch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.activity.WeatherSetActivity;
import com.ellelix.smartwatch.model.Memo;

import java.util.ArrayList;

public final class CityListAdapter extends BaseAdapter {
	public CityListAdapter(WeatherSetActivity activity) {
		this.activity = activity;
		this.items = new ArrayList();
	}
	
    private ArrayList items;
	private WeatherSetActivity activity;

	public final void clearItems() {
		if (items != null) {
			items.clear();
		} else {
			items = new ArrayList();
		}
		notifyDataSetChanged();
	}

    public final void addItem(Memo item) {
        if (items != null) {
            items.add(item);
        } else {
            items = new ArrayList();
            items.add(item);
        }
        notifyDataSetChanged();
	}

    @Override
	public final int getCount() {
		return items.size();
	}

    @Override
	public final Object getItem(int position) {
		return items.get(position);
	}

    @Override
	public final long getItemId(int position) {
		return position;
	}

    @Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new search_city_item row on every call without reusing convertView. getItem
		// and getView index the same list, so rows appear in insertion order.
		View view = LayoutInflater.from(this.activity).inflate(R.layout.search_city_item, null);
		TextView label = (TextView) view.findViewById(R.id.label);

		Memo memo = (Memo) items.get(position);
		
		label.setText(memo.getTitle());
		return view;
	}
}
