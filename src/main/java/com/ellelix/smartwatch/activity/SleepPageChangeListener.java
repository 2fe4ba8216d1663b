/*
 * Syncs the sleep pager's three indicator dots and its date line with the current page. Page 0
 * lights the first dot and restores the date through updateDate. Pages 1 and 2 light the third and
 * second dots and replace the date text with a hint, and other indices change nothing. Tracking
 * and edge callbacks do nothing.
 */
package com.ellelix.smartwatch.activity;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.widgets.PagedView;

final class SleepPageChangeListener implements PagedView.OnPagedViewChangeListener {

	final SleepActivity activity;
	
	SleepPageChangeListener(SleepActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPageChanged(final PagedView pagedView, final int oldPage, final int newPage) {
		switch (newPage) {
		case 0:
			activity.stepIcon.setBackgroundResource(R.drawable.dot_currently);
			activity.calorieIcon.setBackgroundResource(R.drawable.dot_normal);
			activity.distanceIcon.setBackgroundResource(R.drawable.dot_normal);
			// Page 0 re-renders the date because pages 1 and 2 overwrite the same text view with a
			// hint.
			activity.updateDate();
			break;
		case 1:
			activity.stepIcon.setBackgroundResource(R.drawable.dot_normal);
			activity.calorieIcon.setBackgroundResource(R.drawable.dot_normal);
			activity.distanceIcon.setBackgroundResource(R.drawable.dot_currently);
			activity.dateText.setText(activity.getResources().getString(R.string.flick_to_distance));
			break;
		case 2:
			activity.stepIcon.setBackgroundResource(R.drawable.dot_normal);
			activity.calorieIcon.setBackgroundResource(R.drawable.dot_currently);
			activity.distanceIcon.setBackgroundResource(R.drawable.dot_normal);
			activity.dateText.setText(activity.getResources().getString(R.string.flick_to_calorie));
			break;
		default:
			break;
		}
	}

	@Override
	public void onStartTracking(PagedView pagedView) {}

	@Override
	public void onStopTracking(PagedView pagedView) {}

	@Override
	public void toFirst(PagedView pagedView) {}

	@Override
	public void toLast(PagedView pagedView) {}
}
