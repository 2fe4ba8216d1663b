/*
 * Draws a circular sleep-target gauge: a dashed ring split into a light arc for the share reached
 * and a red arc for the rest, with four centred text lines inside. The constructor fixes the
 * ring's bounding square from a density tier and the screen's smaller side. setData stores the
 * fraction and interval text that onDraw reads. setData does not redraw, so callers must request a
 * redraw for new values to show.
 */
package com.ellelix.smartwatch.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.service.ServiceDataStore;
import com.ellelix.smartwatch.util.DisplayUtils;
import com.ellelix.smartwatch.util.PrefsUtils;

/**
 * 
 * @description (查询睡眠达标率)
 * 
 */
public class SleepScaleRoundView extends View {
	/**
	 * Fraction from 0 to 1: exactly 0 draws a full red ring, exactly 1 a full light ring, anything
	 * else splits the ring.
	 */
	private float percent = 0.0f;
	private Paint mPaint;
	private Context mContext;
	private int type;
	/**
	 * Bounding square of the ring: bottom is top plus the width, so the arc stays a circle.
	 */
	private float mleft, mtop, mright, mbottom;
	/**
	 * Text of the form start-end; when null or empty, onDraw fills it from preferences and keeps
	 * it.
	 */
	private String interval;

	public SleepScaleRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mPaint = new Paint();
		// Tier 3 and tier 2 get their own margins; any other value falls to the smallest layout.
		type = ServiceDataStore.getInstance(mContext).getDensityType();
		if (type == 3) {
			mleft = 150;
			mright = DisplayUtils.getMinScreenSize(mContext) - mleft;
			mtop = 250;
			// Example: tier 3 on a 1080-pixel side gives left 150, right 930, top 250 and bottom
			// 1030, a 780-pixel square.
			mbottom = mtop + mright - mleft;
		} else if (type == 2) {
			// Only a side of exactly 800 gets the tighter tier 2 margins; other sizes take the
			// else branch.
			if (DisplayUtils.getMinScreenSize(mContext) == 800) {
				mleft = 130;
				mright = DisplayUtils.getMinScreenSize(mContext) - mleft;
				mtop = 160;
				mbottom = mtop + mright - mleft;
			} else {
				mleft = 100;
				mright = DisplayUtils.getMinScreenSize(mContext) - mleft;
				mtop = 200;
				mbottom = mtop + mright - mleft;
			}
		} else {
			mleft = 70;
			mright = DisplayUtils.getMinScreenSize(mContext) - mleft;
			mtop = 100;
			mbottom = mtop + mright - mleft;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setColor(Color.parseColor("#a9f7fe"));
		mPaint.setStyle(Paint.Style.STROKE);
		float circleWidths = 0;
		// gap in degrees left between the two arcs
		int gap;
		DashPathEffect effects;
		if (type == 3) {
			circleWidths = 50;
			// Dashes 5 on and 20 off with phase 1; the gap value below grows with the tier in the
			// same way as the dash.
			effects = new DashPathEffect(new float[] { 5, 20, 5, 20 }, 1);
			gap = 5;
		} else if (type == 2) {
			circleWidths = 40;
			effects = new DashPathEffect(new float[] { 4, 15, 4, 15 }, 1);
			gap = 4;
		} else {
			circleWidths = 30;
			effects = new DashPathEffect(new float[] { 3, 10, 3, 10 }, 1);
			gap = 3;
		}
		mPaint.setStrokeWidth(circleWidths);
		mPaint.setAntiAlias(true);
		mPaint.setPathEffect(effects);
		RectF rect = new RectF();
		rect.left = mleft;
		rect.top = mtop;
		rect.right = mright;
		rect.bottom = mbottom;
		// Exact float comparison, so only a stored 0 takes this path.
		if (percent == 0) {
			mPaint.setColor(Color.parseColor("#f0807f"));
			canvas.drawArc(rect, -90, 360f, false, mPaint);
		} else if (percent == 1) {
			canvas.drawArc(rect, -90, 360f * percent, false, mPaint);
		} else {
			// The light sweep snaps to a fixed angle per band, e.g. 0.23 gives 90 degrees (25%)
			// and 0.33 gives 126 (35%); values outside 0 to 1 match no band and keep 360 times
			// percent.
			float startAngle = 0f;
			startAngle = 360f * percent;
			if (percent > 0f && percent <= 0.10) {
				startAngle = 36f;
			} else if (percent > 0.10 && percent <= 0.15) {
				startAngle = 54.000004f;
			} else if (percent > 0.90 && percent <= 0.95) {
				startAngle = 324f;
			} else if (percent > 0.95 && percent < 1.0) {
				startAngle = 342f;
			} else if (percent >= 0.60 && percent < 0.70) {
				startAngle = 233.99998f;
			} else if (percent >= 0.70 && percent < 0.80) {
				startAngle = 270f;
			} else if (percent >= 0.80 && percent < 0.90) {
				startAngle = 306f;
			} else if (percent >= 0.50 && percent < 0.60) {
				startAngle = 198f;
			} else if (percent >= 0.40 && percent < 0.50) {
				startAngle = 162f;
			} else if (percent >= 0.30 && percent < 0.40) {
				startAngle = 126f;
			} else if (percent >= 0.20 && percent < 0.30) {
				startAngle = 90f;
			} else if (percent >= 0.15 && percent < 0.20) {
				startAngle = 54.000004f;
			}
			// Starting at -90 puts the arc's start at twelve o'clock and sweeps clockwise.
			canvas.drawArc(rect, -90f, startAngle, false, mPaint);
			mPaint.setColor(Color.parseColor("#f0807f"));
			// The red arc starts where the light one ends and stops gap degrees short of the top.
			// Example: tier 1 with percent 0.42 sweeps 162 light degrees, then red from 72 for 195
			// degrees, ending at 267, leaving a 3-degree gap.
			canvas.drawArc(rect, startAngle - 90f, (360f - startAngle - gap),
					false, mPaint);
		}

		// Every line is centred on half the screen's smaller side, and each tier sets its own size
		// and baseline offset.
		Paint textsPaint = new Paint();
		textsPaint.setColor(Color.parseColor("#83c9d3"));
		textsPaint.setAntiAlias(true);
		textsPaint.setTextAlign(Paint.Align.CENTER);
		if (type == 3) {
			textsPaint.setTextSize(60);
			// The tip line is placed from half of mbottom, not from the ring's centre.
			canvas.drawText(mContext.getResources().getString(R.string.auto_sleep_tip), DisplayUtils.getMinScreenSize(mContext) / 2.0F, mbottom / 2 - 70, textsPaint);
		} else if (type == 2) {
			textsPaint.setTextSize(40);
			canvas.drawText(mContext.getResources().getString(R.string.auto_sleep_tip), DisplayUtils.getMinScreenSize(mContext) / 2.0F, mbottom / 2 - 60, textsPaint);
		} else {
			textsPaint.setTextSize(20);
			canvas.drawText(mContext.getResources().getString(R.string.auto_sleep_tip), DisplayUtils.getMinScreenSize(mContext) / 2.0F, mbottom / 2 - 40, textsPaint);
		}
		textsPaint.setColor(Color.parseColor("#ffffff"));
		if (type == 3) {
			textsPaint.setTextSize(200);
			// The cast truncates, so 0.429 shows as 42%.
			canvas.drawText((int) (percent * 100) + "%", DisplayUtils.getMinScreenSize(mContext) / 2.0F, (mbottom + mtop) / 2 + 30,  textsPaint);
		} else if (type == 2) {
			textsPaint.setTextSize(180);
			canvas.drawText((int) (percent * 100) + "%", DisplayUtils.getMinScreenSize(mContext) / 2.0F, (mbottom + mtop) / 2 + 40,  textsPaint);
		} else {
			textsPaint.setTextSize(80);
			canvas.drawText((int) (percent * 100) + "%", DisplayUtils.getMinScreenSize(mContext) / 2.0F, (mbottom + mtop) / 2 + 30,  textsPaint);
		}
		textsPaint.setColor(Color.parseColor("#8ea4af"));
		if (type == 3) {
			textsPaint.setTextSize(50);
			canvas.drawText(mContext.getResources().getString(R.string.auto_sleep_tip2), DisplayUtils.getMinScreenSize(mContext) / 2.0F, (mbottom + mtop) / 2 + 140, textsPaint);
		} else if (type == 2) {
			textsPaint.setTextSize(30);
			canvas.drawText(mContext.getResources().getString(R.string.auto_sleep_tip2), DisplayUtils.getMinScreenSize(mContext) / 2.0F, (mbottom + mtop) / 2 + 100, textsPaint);
		} else {
			textsPaint.setTextSize(18);
			canvas.drawText(mContext.getResources().getString(R.string.auto_sleep_tip2), DisplayUtils.getMinScreenSize(mContext) / 2.0F, (mbottom + mtop) / 2 + 70, textsPaint);
		}
		textsPaint.setColor(Color.parseColor("#83c9d3"));
		textsPaint.setColor(Color.parseColor("#ffffff"));
		// Falls back to stored sleep_start and sleep_end, defaulting to 23:00-08:00, and caches
		// the result so later draws skip preferences until setData replaces it.
		if (interval == null || interval.equals("")) {
			interval = PrefsUtils.getString("sleep_start", "23:00", mContext) + "-" + PrefsUtils.getString("sleep_end", "08:00", mContext);
		}
		if (type == 3) {
			textsPaint.setTextSize(60);
			canvas.drawText(interval, DisplayUtils.getMinScreenSize(mContext) / 2.0F, (mbottom + mtop) / 2 + 220, textsPaint);
		} else if (type == 2) {
			textsPaint.setTextSize(40);
			canvas.drawText(interval, DisplayUtils.getMinScreenSize(mContext) / 2.0F, (mbottom + mtop) / 2 + 160, textsPaint);
		} else {
			textsPaint.setTextSize(30);
			canvas.drawText(interval, DisplayUtils.getMinScreenSize(mContext) / 2.0F, (mbottom + mtop) / 2 + 110, textsPaint);
		}
	}

	/**
	 * Only stores the values; the next onDraw picks them up.
	 */
	public void setData(float percent, String interval) {
		this.percent = percent;
		this.interval = interval;
	}

}
