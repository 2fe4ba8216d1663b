/*
 * Keeps the three guide-page indicators in step with the ViewPager. On each selected page, the
 * matching indicator gets one background resource and the other two get the other.
 */
package com.ellelix.smartwatch.activity;

import android.support.v4.view.ViewPager;

final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	
	final GuideActivity activity;
	
	private GuidePageChangeListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {		
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		// Only positions 0 to 2 are handled; any other position leaves all three indicators as
		// they were.
		switch (position) {
		case 0:
			activity.indicator1.setBackgroundResource(2130837538);
			activity.indicator2.setBackgroundResource(2130837539);
			activity.indicator3.setBackgroundResource(2130837539);
			break;
		case 1:
			activity.indicator1.setBackgroundResource(2130837539);
			activity.indicator2.setBackgroundResource(2130837538);
			activity.indicator3.setBackgroundResource(2130837539);
			break;
		case 2:
			activity.indicator1.setBackgroundResource(2130837539);
			activity.indicator2.setBackgroundResource(2130837539);
			activity.indicator3.setBackgroundResource(2130837538);
			break;
		}
	}

}
