/*
 * Shows a three-page swipeable introduction with a row of three dot indicators that follow the
 * current page. onCreate inflates the pages and hands them to GuidePagerAdapter. It also installs
 * GuidePageChangeListener, which repaints the dots whenever a page is selected. Only the last page
 * carries a button, wired to GuideNextClickListener, and onResume and onPause report the screen to
 * Umeng analytics.
 */
package com.ellelix.smartwatch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.adapter.GuidePagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {

	private ViewPager viewPager;
	private LayoutInflater inflater;
	ImageView 	indicator1;
	ImageView 	indicator2;
	ImageView 	indicator3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		
		viewPager = (ViewPager)findViewById(R.id.guide_viewpager);
		inflater = LayoutInflater.from(this);
		indicator1 = (ImageView)findViewById(R.id.indicator1);
		indicator2 = (ImageView)findViewById(R.id.indicator2);
		indicator3 = (ImageView)findViewById(R.id.indicator3);
		
		// The first two pages reuse the guide_one layout and differ only in the drawable set on
		// its image; they are inflated with no parent, so nothing attaches them to a view here.
		View v1 = inflater.inflate(R.layout.guide_one, null);
		ImageView iv1 = (ImageView)v1.findViewById(R.id.guide123_image);
		iv1.setBackgroundResource(R.drawable.guide1);
		View v2 = inflater.inflate(R.layout.guide_one, null);
		ImageView iv2 = (ImageView)v2.findViewById(R.id.guide123_image);
		iv2.setBackgroundResource(R.drawable.guide2);
		View v3 = inflater.inflate(R.layout.guide_two, null);
		ImageView nextButton = (ImageView)v3.findViewById(R.id.guide_next);
		nextButton.setOnClickListener(new GuideNextClickListener(this));
		
		// The order of this list is the pager index order that onPageSelected maps onto the
		// indicators: page 0 to indicator1, 1 to indicator2, 2 to indicator3.
		List<View> v_list = new ArrayList<View>();
		v_list.add(v1);
		v_list.add(v2);
		v_list.add(v3);
		GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(this, v_list);
		viewPager.setAdapter(guidePagerAdapter);
		viewPager.setClipChildren(true);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
		// The listener is installed after setCurrentItem(0), so no selection callback fires for
		// the first page; the first dot is marked by hand, and the other two keep the background
		// from the layout.
		indicator1.setBackgroundResource(R.drawable.point_selected);
	}

	private class GuidePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// Marks one dot selected and resets the other two, so exactly one dot shows as
			// selected after each call; an index above 2 changes nothing.
			if (index == 0)
			{
				indicator1.setBackgroundResource(R.drawable.point_selected);
				indicator2.setBackgroundResource(R.drawable.point_normal);
				indicator3.setBackgroundResource(R.drawable.point_normal);
			}
			else if (index == 1)
			{
				indicator2.setBackgroundResource(R.drawable.point_selected);
				indicator1.setBackgroundResource(R.drawable.point_normal);
				indicator3.setBackgroundResource(R.drawable.point_normal);
			}
			else if (index == 2)
			{
				indicator3.setBackgroundResource(R.drawable.point_selected);
				indicator1.setBackgroundResource(R.drawable.point_normal);
				indicator2.setBackgroundResource(R.drawable.point_normal);
			}
		}

	}
	/**
	 * The Umeng pause and resume calls are paired with the activity lifecycle so the analytics
	 * session covers the time this screen is in front.
	 */
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
}
