/*
 * Supplies a fixed list of prebuilt page views to a ViewPager. The count is read from the list
 * once at construction, so later changes to the list do not change getCount. Pages are added to
 * the pager, and destroyItem leaves them there.
 */
package com.ellelix.smartwatch.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class GuidePagerAdapter extends PagerAdapter {

	private int pageCount;
	
	Context context;
	private List pages;
	
	public GuidePagerAdapter(Context context, List pages) {
		this.pages = pages;
		this.context = context;
		this.pageCount = pages.size();
	}
	
	@Override
	public final void destroyItem(View container, int position, Object object) {
	}

	@Override
	public final void finishUpdate(View container) {
	}

	@Override
	public final int getCount() {
		return this.pageCount;
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		// Adding a view that already has a parent throws, and the empty catch lets the page still
		// be returned. With an empty list, the modulo in the return throws ArithmeticException.
		try {
			((ViewPager)container).addView((View)this.pages.get(position % this.pageCount), 0);
		} catch (Exception e) {
		}
		
		return this.pages.get(position % this.pageCount);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// The pages are the views themselves, so identity comparison matches a view to its key.
		return view == object;
	}

	@Override
	public final void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public final Parcelable saveState() {
		return null;
	}

	@Override
	public final void startUpdate(View container) {
	}
}
