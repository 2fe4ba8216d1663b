/*
 * Shows the CitySelection groups as an expandable list in which each group has one child row. That
 * row holds an InnerGridView listing the group's cities through a WeatherCityAdapter in mode 1.
 * Taps in a grid reach the activity through CityItemClickListener, which reads the package-private
 * activity field. Group rows show the group name, an arrow for the expanded state, and a footer
 * that is hidden on the last group.
 */
package com.ellelix.smartwatch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.activity.WeatherSetActivity;
import com.ellelix.smartwatch.model.Group;
import com.ellelix.smartwatch.service.CitySelection;
import com.ellelix.smartwatch.widgets.InnerGridView;

public final class WeatherExpandableAdapter extends BaseExpandableListAdapter {
	private CitySelection citySelection;
	private LayoutInflater inflater;
	/**
	 * Package-private so CityItemClickListener can call selectCityItem on it.
	 */
	WeatherSetActivity activity;

	public WeatherExpandableAdapter(CitySelection citySelection, WeatherSetActivity activity) {
		this.citySelection = citySelection;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}


	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return ((Group)this.citySelection.getGroups().get(groupPosition)).getItems().get(childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
		ViewGroup parent) {
		// A new child row, grid adapter and click listener are created on every call, with
		// convertView ignored, so the grid reflects the group's current contents.
		View inflatedView = this.inflater.inflate(R.layout.expandable_list_view_child, null);

		InnerGridView gridView = (InnerGridView) inflatedView
			.findViewById(R.id.weather_set_description);


		gridView.setOnItemClickListener(new CityItemClickListener(this, groupPosition));
		gridView
			.setAdapter(new WeatherCityAdapter(this.activity, this.citySelection, 1, groupPosition));

		return inflatedView;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		// The single child is the whole city grid, not one row per city.
		return 1;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return this.citySelection.getGroups().get(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return this.citySelection.getGroups().size();
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows are also inflated fresh each time, so a footer set to GONE below cannot carry
        // over to another group.
        View inflatedView = this.inflater.inflate(R.layout.expandable_list_view_group, null);

        ((TextView) inflatedView.findViewById(R.id.weather_set_area_header_lable))
            .setText(((Group) this.citySelection.getGroups().get(groupPosition)).getName());

        ImageView title = (ImageView) inflatedView
                .findViewById(R.id.weather_set_area_header_icon);

        ImageView foot = (ImageView) inflatedView
            .findViewById(R.id.weather_set_area_header_footer);

        if (isExpanded) {
            title.setBackgroundResource(R.drawable.arrow_down);
        } else {
            title.setBackgroundResource(R.drawable.arrow_right);
        }

        // Only the final group's footer is hidden; the others keep the visibility set in the
        // layout.
        if (this.citySelection.getGroups().size() - 1 == groupPosition) {
            foot.setVisibility(View.GONE);
        }

        return inflatedView;
    }

	@Override
	public final boolean hasStableIds() {
		// Ids are the positions returned by getGroupId and getChildId.
		return true;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
