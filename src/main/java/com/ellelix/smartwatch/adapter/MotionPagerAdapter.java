/*
 * Builds the three pages of the motion pager. Page 0 shows the step progress ring, distance and
 * calories from the summary record. Page 1 plots seven-point calorie and distance line charts, and
 * page 2 plots four-point ones. getView re-reads ServiceDataStore on each call, and refresh only
 * calls notifyDataSetChanged. The step goal comes from the day_stepnumber preference, with 6000 as
 * its default.
 */
package com.ellelix.smartwatch.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.activity.ChartBuilder;
import com.ellelix.smartwatch.model.SportRecord;
import com.ellelix.smartwatch.service.ServiceDataStore;
import com.ellelix.smartwatch.util.MiscUtils;
import com.ellelix.smartwatch.util.PrefsUtils;
import com.ellelix.smartwatch.widgets.MotionScaleRoundView;
import com.ellelix.smartwatch.widgets.PagedAdapter;

import java.text.DecimalFormat;

import org.achartengine.GraphicalView;

public final class MotionPagerAdapter extends PagedAdapter {

	private Activity activity;
	private LayoutInflater inflater;

	public MotionPagerAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}


	/**
	 * Returns the largest value, divided by 1000 when factor is 0 and unchanged otherwise.
	 * Starting from 0.0, empty or all-negative input gives 0. For example, distances {1500, 3200}
	 * with factor 0 give 3.2.
	 */
	private static double maxValue(double[] values, int factor) {
		double maxValue = 0.0;
		for (int i = 0; i < values.length; i++) {
			double temp;
			if (factor == 0) {
				temp = values[i] / 1000.0;
			} else {
				temp = values[i];
			}
			if (maxValue < temp) {
				maxValue = temp;
			}
		}
		return maxValue;
	}

	/**
	 * pageKind 0 uses the getDay* arrays with seven points and seven_labels. Any other value uses
	 * the getWeek* arrays with four points and four_labels. The calorie chart is added to
	 * line_motion_two and the distance chart to line_motion_one.
	 */
	private View createPage(int pageKind) {
		
		View layout = inflater.inflate(R.layout.footer_motion_record, null);

		LinearLayout leftLayout = (LinearLayout) layout.findViewById(R.id.line_motion_one);

		LinearLayout rightLayout = (LinearLayout) layout.findViewById(R.id.line_motion_two);

		rightLayout.removeAllViews();

		leftLayout.removeAllViews();

		GraphicalView leftLineChart = null;
		GraphicalView rightLineChart = null;
		if (pageKind == 0) {
			// Both arrays need at least seven entries. Calorie points are truncated to whole
			// numbers, but their maximum uses the raw values. Distance points are in thousands, and
			// maxValue uses factor 0 so the axis uses the same scale.
			double[] distances = ServiceDataStore.getInstance(this.activity).getDayDistances();
			double[] calories = ServiceDataStore.getInstance(this.activity).getDayCalories();
			double[] calorieValues = new double[7];
			for (int i = 0; i < calorieValues.length; i++) {
				calorieValues[i] = (int) calories[i];
			}
			leftLineChart = ChartBuilder.buildLineChart(this.activity, sevenIndices(),
				calorieValues, this.labelsSeven(), false, MotionPagerAdapter.maxValue(calories, 1), 7);
			leftLineChart.f();
			double[] distanceValues = new double[7];
			for (int i = 0; i < distanceValues.length; i++) {
				distanceValues[i] = distances[i] / 1000.0;
			}
			rightLineChart = ChartBuilder.buildLineChart(this.activity, sevenIndices(),
				distanceValues, this.labelsSeven(), true, MotionPagerAdapter.maxValue(distances, 0), 7);
			rightLineChart.f();

			rightLayout.addView(leftLineChart, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			leftLayout.addView(rightLineChart, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		} else {
			// The getWeek* arrays need at least four entries, since toKilos and truncateToInts
			// read only the first four.
			double[] distances = ServiceDataStore.getInstance(this.activity).getWeekDistances();
			double[] calories = ServiceDataStore.getInstance(this.activity).getWeekCalories();

			leftLineChart = ChartBuilder.buildLineChart(this.activity, fourIndices(),
				truncateToInts(calories), labelsFour(), false, MotionPagerAdapter.maxValue(calories, 1), 4);
			leftLineChart.f();
			rightLineChart = ChartBuilder.buildLineChart(this.activity, fourIndices(),
				toKilos(distances), labelsFour(), true, MotionPagerAdapter.maxValue(distances, 0), 4);

			rightLineChart.f();

			rightLayout.addView(leftLineChart, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			leftLayout.addView(rightLineChart, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}

		return layout;
	}

	/**
	 * Divides the first four values by 1000, so 2500 becomes 2.5. Fewer than four entries throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static double[] toKilos(double[] values) {
		double[] result = new double[4];
		for (int i = 0; i < result.length; i++) {
			result[i] = (values[i] / 1000.0);
		}
		return result;
	}

	/**
	 * The int cast drops the fractional part of each of the first four values, so 123.9 becomes
	 * 123.0 and -1.5 becomes -1.0.
	 */
	private static double[] truncateToInts(double[] values) {
		double[] result = new double[4];
		for (int i = 0; i < result.length; i++) {
			result[i] = (int) values[i];
		}
		return result;
	}

	private String[] labelsFour() {
		return activity.getResources().getStringArray(R.array.four_labels);
	}

	private String[] labelsSeven() {
		return activity.getResources().getStringArray(R.array.seven_labels);
	}

	private static int[] fourIndices() {
		return new int[] { 1, 2, 3, 4 };
	}

	private static int[] sevenIndices() {
		return new int[] { 1, 2, 3, 4, 5, 6, 7 };
	}

	public final void refresh() {
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		// Fixed at three pages: the step summary, then the two chart pages from createPage.
		return 3;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is never reused, so each page shows
		// the store's current values.
		View result = null;

		if (position == 0) { // MotionScaleRoundView的页面
            result = inflater.inflate(R.layout.activity_motion_list, null);
			MotionScaleRoundView view = (MotionScaleRoundView) result.findViewById(R.id.scale_motion_list);
			TextView runningText = (TextView) result.findViewById(R.id.text_running_all);
            TextView calorieText = (TextView) result.findViewById(R.id.text_calorie);
            TextView totalStepsText = (TextView) result.findViewById(R.id.view_to_num);
            // A null summary leaves the ring, distance and calorie views as inflated, but the step
            // goal is still written below.
            SportRecord summary = ServiceDataStore.getInstance(this.activity).getSummary();
            if (summary != null) {
            	double percentage;
                // Steps at or above the goal clamp the ring to 1.0. Otherwise the fraction is
                // steps over goal, so 4500 steps with the default 6000 goal give 0.75. A goal of 0
                // with nonnegative steps takes this first branch, so no division by zero happens.
                if (summary.getSteps() >= PrefsUtils.getInt("day_stepnumber", 6000, activity)) {
                    percentage = 1.0f;
                } else {
                    percentage = (float) summary.getSteps() / PrefsUtils.getInt("day_stepnumber", 6000, activity);
                }

                view.setData(summary.getSteps() + "", (float)percentage);
            }

            if (summary != null) {
                String txt = this.activity.getResources().getString(R.string.motion_day_run_all);
                double distance = summary.getDistance();
                // Distance is divided by 1000 and printed with three decimals, so 4567 becomes
                // 4.567, between the motion_day_run_all and motion_day_km strings.
                DecimalFormat df = new DecimalFormat("0.000");
                runningText.setText(txt + df.format(distance / 1000) + this.activity.getResources().getString(R.string.motion_day_km));
                calorieText.setText(MiscUtils.formatDecimal((float)summary.getCalorie()));
            }

            totalStepsText.setText(String.valueOf(PrefsUtils.getInt("day_stepnumber", 6000, activity)) );

        } else if (position == 1) {
			result = createPage(0);
		} else {
			result = createPage(1);
		}
		return result;
	}
}
