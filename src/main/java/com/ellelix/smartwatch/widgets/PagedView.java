/*
 * A horizontal pager. populate builds every page from the adapter and lays them side by side, each
 * a full width apart, and the pager shows one by scrolling to currentPage times the width.
 * onInterceptTouchEvent takes over a gesture once it moves past the touch slop. onTouchEvent
 * follows the finger, and on release chooses the next page and snaps there without animation. The
 * listener is told when tracking starts and stops, when the page changes, and when a swipe tries
 * to go past the first or last page.
 */
package com.ellelix.smartwatch.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Horizontal pager showing one full-width page of a PagedAdapter at a time. A swipe past a third of
 * the width moves one page and snaps to it; the pages inside do not keep horizontal drags.
 */
public class PagedView extends ViewGroup {

	/**
	 * toFirst and toLast report a swipe that tries to leave the first or last page; the pager
	 * stays on the edge page.
	 */
	public static interface OnPagedViewChangeListener {
		void onPageChanged(PagedView pagedView, int oldPage, int newPage);

		void onStartTracking(PagedView pagedView);

		void onStopTracking(PagedView pagedView);

		void toFirst(PagedView pagedView);

		void toLast(PagedView pagedView);
	}

	private PagedAdapter adapter;
	private OnPagedViewChangeListener listener;
	private int currentPage;
	private float downX;
	private boolean tracking;
	private final int touchSlop;
	/**
	 * Repopulates every page whenever the adapter calls notifyDataSetChanged.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}
	};

	public PagedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PagedAdapter adapter) {
		// The observer is moved off the old adapter so that adapter no longer triggers a rebuild.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		populate();
	}

	public void setOnPageChangeListener(OnPagedViewChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Every page is created at once with no view reuse. currentPage is then clamped into range:
	 * with 5 pages on page 4, a drop to 3 pages gives page 2, and 0 pages gives 0.
	 */
	private void populate() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		currentPage = Math.max(0, Math.min(currentPage, getChildCount() - 1));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every page is measured to exactly the pager's own measured size.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Page i spans i*width to (i+1)*width, so the scroll offset alone picks the visible
			// page.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			tracking = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			startTracking();
		}
		return tracking;
	}

	private void startTracking() {
		if (!tracking) {
			tracking = true;
			// Stops parent views from taking over the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (listener != null) {
				listener.onStartTracking(this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int width = getWidth();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			startTracking();
			// The scroll follows the finger from the current page's offset, clamped between the
			// first and last pages.
			int x = (int) (currentPage * width + downX - ev.getX());
			scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * width)), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float delta = downX - ev.getX();
			// A move of more than a third of the width turns the page. With width 900, a 400 px
			// drag left gives delta 400 > 300, so the target is the next page, while a 200 px drag
			// snaps back.
			int target = currentPage + (delta > width / 3f ? 1 : delta < -width / 3f ? -1 : 0);
			// A target of -1 or the page count is reported and then clamped back to the edge page.
			if (listener != null && target < 0) {
				listener.toFirst(this);
			} else if (listener != null && target >= getChildCount()) {
				listener.toLast(this);
			}
			tracking = false;
			if (listener != null) {
				listener.onStopTracking(this);
			}
			snapTo(Math.max(0, Math.min(target, getChildCount() - 1)));
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The scroll jumps with no animation, and onPageChanged fires only when the page actually
	 * differs.
	 */
	private void snapTo(int page) {
		int old = currentPage;
		currentPage = page;
		scrollTo(page * getWidth(), 0);
		if (old != page && listener != null) {
			listener.onPageChanged(this, old, page);
		}
	}
}
