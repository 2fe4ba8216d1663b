/*
 * Holds one city grid cell's icon and label views, kept as the cell's tag.
 */
package com.ellelix.smartwatch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CityViewHolder {
	public ImageView icon;
	public TextView label;
}
