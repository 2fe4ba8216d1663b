/*
 * Grid view that measures to the full height of all its rows.
 */
package com.ellelix.smartwatch.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class InnerGridView extends GridView{

	public InnerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 取消滚动
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		// AT_MOST with a huge limit lets the grid take every row's height instead of scrolling;
		// the shift keeps the size clear of the mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, 
		MeasureSpec.AT_MOST); 
		super.onMeasure(widthMeasureSpec, expandSpec); 
		} 
}
