package com.ellelix.smartwatch.widgets;

import android.widget.BaseAdapter;

/**
 * Supplies the pages of a PagedView; notifyDataSetChanged rebuilds them.
 */
public abstract class PagedAdapter extends BaseAdapter {
}
