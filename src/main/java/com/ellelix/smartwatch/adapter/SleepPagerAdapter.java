/*
 * Builds the three pages of the sleep pager from ServiceDataStore. Page 0 shows the latest
 * record's durations and a ring. Page 1 summarises the getDay* arrays with averages, a deep-sleep
 * share and a seven-bar stacked chart. Page 2 does the same with the getWeek* arrays and four
 * bars. Array values are divided by 3600 for the charts and averages are divided by 60 for the
 * texts. Each page is rebuilt from fresh store data on every getView call.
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
import com.ellelix.smartwatch.model.DailyStats;
import com.ellelix.smartwatch.service.ServiceDataStore;
import com.ellelix.smartwatch.util.TimeUtils;
import com.ellelix.smartwatch.widgets.PagedAdapter;
import com.ellelix.smartwatch.widgets.SleepScaleRoundView;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;

public final class SleepPagerAdapter extends PagedAdapter {

	private Activity activity;
	private LayoutInflater inflater;

	public SleepPagerAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
	}

	/**
	 * Returns the sum of deepSleepTimes divided by the sum of sleepTimes. Kind 7 uses the day
	 * arrays and any other kind uses the four-entry arrays. A zero sum of sleepTimes gives 0. For
	 * example, 6000 over 20000 gives 0.3, which is shown as 30%.
	 */
	private static double sleepEfficiency(Activity activity, int kind) {
		double rate = 0.0;
		double[] sleepTimes = null;
		double[] deepSleepTimes = null;

		if (kind == 7) {
			sleepTimes = ServiceDataStore.getInstance(activity).getDaySleepTimes();
			deepSleepTimes = ServiceDataStore.getInstance(activity).getDayDeepSleepTimes();
		} else {
			sleepTimes = ServiceDataStore.getInstance(activity).getWeekSleepTimes();
			deepSleepTimes = ServiceDataStore.getInstance(activity).getWeekDeepSleepTimes();
		}

		double sleepTotal = 0.0;
		// Each array is summed over its full length, and the two arrays need not be the same
		// length.
		for (int i = 0; i < sleepTimes.length; i++) {
			sleepTotal += sleepTimes[i];
		}
		double deepTotal = 0.0;
		for (int i = 0; i < deepSleepTimes.length; i++) {
			deepTotal += deepSleepTimes[i];
		}

		if (sleepTotal != 0.0) {
			rate = deepTotal / sleepTotal;
		}
		return rate;
	}

	/**
	 * Returns the largest entry divided by 3600. Starting from 0, empty or all-zero input gives 0.
	 * For example, {18000, 27000} gives 7.5.
	 */
	private static double peakHours(double[] sleepTimes) {
		double currentMax = 0.0;
		for (int i = 0; i < sleepTimes.length; i++) {
			if (currentMax < sleepTimes[i] / 3600.0) {
				currentMax = (sleepTimes[i] / 3600.0);
			}
		}
		return currentMax;
	}

	/**
	 * Averages the nonzero entries. For kind 7 the divisor starts at 7 and drops by one for each
	 * zero entry. Other kinds take the divisor from getSleepDayCount. A zero divisor returns 0.
	 */
	private int averageMinutes(double[] times, int kind) { 

		int average = 0;
        if (times != null && times.length > 0) {
        	int dayNum = kind == 7 ? kind : ServiceDataStore.getInstance(this.activity).getSleepDayCount();
            double timeNum = 0;
            for (int i = 0; i < times.length; i++) {
                // Zero entries never add to the sum. For example, kind 7 with {3600, 0, 7200, 0,
                // 0, 0, 0} sums to 10800 over a divisor of 2.
                if (times[i] != 0) {
                    timeNum += times[i];
                } else {
                    if (kind == 7) {
                        dayNum--;
                    }
                }
            }

            if (dayNum != 0) {
            	// The cast applies to timeNum before dividing, so this is integer division. For
            	// example, 10801.0 over 2 gives 5400.
            	average = (int) timeNum / dayNum;
			}
        }
		return average;
	}

	/**
	 * Converts the first four sleepTimes and deepSleepTimes by dividing by 3600. They are returned
	 * as two series, sleepTimes first, for the stacked bar chart. Both inputs need at least four
	 * entries.
	 */
	private static List hourSeries4(double[] sleepTimes, double[] deepSleepTimes) {
		double[] sleepHours = new double[4];
		for (int i = 0; i < sleepHours.length; i++) {
			sleepHours[i] = (sleepTimes[i] / 3600.0);
		}
		double[] deepHours = new double[4];
		for (int i = 0; i < deepHours.length; i++) {
			deepHours[i] = (deepSleepTimes[i] / 3600.0);
		}
		List dataset = new ArrayList();
		dataset.add(sleepHours);
		dataset.add(deepHours);
		return dataset;
	}

	/**
	 * Follows the same steps as averageMinutes. Nonzero entries are summed, kind 7 divides by 7
	 * minus the zero count, and other kinds divide by getSleepDayCount. Null or empty input, or a
	 * zero divisor, returns 0.
	 */
	private int averageMinutesPerDay(double[] times, int kind) {
		int average = 0; 

		if (times != null && times.length > 0) {
			int dayNum = kind == 7 ? kind : ServiceDataStore.getInstance(this.activity).getSleepDayCount();
			double timeNum = 0;
			for (int i = 0; i < times.length; i++) {
				if (times[i] != 0) {
					timeNum += times[i];
				} else {
					if (kind == 7) {
						dayNum--;
					}
				}
			}
			if (dayNum != 0) {
				average = (int) timeNum / dayNum;
			}
		}

		return average;
	}

	/**
	 * Seven-entry counterpart of hourSeries4: both inputs need at least seven entries, and the
	 * sleepTimes series comes first in the list.
	 */
	private static List hourSeries7(double[] sleepTimes, double[] deepSleepTimes) {
		double[] sleepHours = new double[7];
		for (int i = 0; i < sleepHours.length; i++) {
			sleepHours[i] = (sleepTimes[i] / 3600.0);
		}

		double[] deepHours = new double[7];
		for (int i = 0; i < deepHours.length; i++) {
			deepHours[i] = (deepSleepTimes[i] / 3600.0);
		}
		List dataset = new ArrayList();
		dataset.add(sleepHours);
		dataset.add(deepHours);
		return dataset;
	}

	/**
	 * Only calls notifyDataSetChanged; new figures come from getView re-reading ServiceDataStore.
	 */
	public final void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// Fixed at three pages, matching the three branches of getView.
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
		// Every branch inflates a new layout and ignores convertView.
		View result = null;
		if (position == 0) {
			result = inflater.inflate(R.layout.sleep_chart_one, null);

			TextView bed_time = (TextView) result.findViewById(R.id.sleep_bed_time);
			SleepScaleRoundView sleep_scale_view = (SleepScaleRoundView) result.findViewById(R.id.sleep_scale_view);

			TextView sleep_point = (TextView) result.findViewById(R.id.chart_sleep_point);

			TextView sleep_long = (TextView) result.findViewById(R.id.chart_sleep_long);

			// With a null record, the texts keep their layout defaults and the ring gets no data.
			DailyStats record = ServiceDataStore.getInstance(activity).getLatestRecord();
			if (record != null) {
				// Integer division by 60 drops the remainder. For example, a totalSleep of 485 gives
				// 8.
				int sleepTime = record.getTotalSleep() / 60;
				// The third text shows sleepTime minus sleepGrade. For example, totalSleep 485 and
				// deepSleep 130 give 8 and 2, so it shows 6.
				int sleepGrade = record.getDeepSleep() / 60;
				bed_time.setText(activity.getResources().getString(R.string.sleep_bed_time) + TimeUtils.formatDuration(sleepTime));
				// The ring fraction is deepSleep over the larger of lightSleep+deepSleep and totalSleep. For
				// example, A=100, B=200 and C=400 give 0.5. The division is done in float, so a
				// zero denominator yields NaN or infinity instead of throwing.
				sleep_scale_view.setData(1.0F * record.getDeepSleep() / (record.getLightSleep() + record.getDeepSleep() < record.getTotalSleep() ? record.getTotalSleep() : record.getLightSleep() + record.getDeepSleep()), record.getInterval());
				sleep_point.setText(activity.getResources().getString(R.string.sleep_score) + TimeUtils.formatDuration(sleepGrade));
				sleep_long.setText(activity.getResources().getString(R.string.sleep_long) + TimeUtils.formatDuration(sleepTime - sleepGrade));
			}
		} else if (position == 1) {
			result = inflater.inflate(R.layout.sleep_chart_two, null);
			// The container is emptied first so it holds only the chart added below.
			LinearLayout layout = (LinearLayout) result.findViewById(R.id.sleep_chart_six);
			layout.removeAllViews();
			double[] sleepTimes = ServiceDataStore.getInstance(activity).getDaySleepTimes();
			double[] deepSleepTimes = ServiceDataStore.getInstance(activity).getDayDeepSleepTimes();
			// total averages the sleepTimes array and perDay averages deepSleepTimes, each divided
			// by 60 after averaging. For example, averages of 28800 and 7200 give 480 and 120, so
			// the third text shows 360.
			int total = averageMinutesPerDay(sleepTimes, 7) / 60;
			int perDay = averageMinutes(deepSleepTimes, 7) / 60;

			TextView titleView = (TextView) result.findViewById(R.id.chart_title);
			titleView.setText(activity.getResources().getString(R.string.sleep_week));

			TextView avgGrade = (TextView) result.findViewById(R.id.chart_average_time);
			avgGrade.setText(activity.getResources().getString(R.string.sleep_context_total) + TimeUtils.formatDuration(total));

			TextView point = (TextView) result.findViewById(R.id.chart_sleep_point);
			point.setText(activity.getResources().getString(R.string.sleep_context_numerical) + TimeUtils.formatDuration(perDay));

			TextView avgSleep = (TextView) result.findViewById(R.id.chart_sleep_long);
			avgSleep.setText(activity.getResources().getString(R.string.sleep_context_time) + TimeUtils.formatDuration(total - perDay));

			TextView efficiency = (TextView) result.findViewById(R.id.chart_deep_sleep_proportion);
			// The share is truncated to a whole percent, so 0.349 shows as 34%.
			efficiency.setText((int) (sleepEfficiency(activity, 7) * 100) + "%");

			// The chart's maximum comes from the sleepTimes series alone, while the deepSleepTimes series is
			// stacked with it.
			GraphicalView view = ChartBuilder.buildStackedBarChart(activity, hourSeries7(sleepTimes, deepSleepTimes), activity.getResources().getStringArray(R.array.seven_labels), peakHours(sleepTimes), 7);
			view.f();
			layout.addView(view, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		} else {
			// Uses the same layout as page 1, but reads the getWeek* arrays, takes its title from
			// sleep_month and charts four bars. Those arrays therefore need at least four entries.
			result = inflater.inflate(R.layout.sleep_chart_two, null);
			LinearLayout layout = (LinearLayout) result.findViewById(R.id.sleep_chart_six);
			layout.removeAllViews();
			double[] sleepTimes = ServiceDataStore.getInstance(activity).getWeekSleepTimes();
			double[] deepSleepTimes = ServiceDataStore.getInstance(activity).getWeekDeepSleepTimes();
			// With kind 4 the divisor comes from getSleepDayCount instead of counting zero entries.
			int total = averageMinutesPerDay(sleepTimes, 4) / 60;
			int perDay = averageMinutes(deepSleepTimes, 4) / 60;

			TextView titleView = (TextView) result.findViewById(R.id.chart_title);
			titleView.setText(activity.getResources().getString(R.string.sleep_month));

			TextView avgGrade = (TextView) result.findViewById(R.id.chart_average_time);
			avgGrade.setText(activity.getResources().getString(R.string.sleep_context_total) + TimeUtils.formatDuration(total));

			TextView point = (TextView) result.findViewById(R.id.chart_sleep_point);
			point.setText(activity.getResources().getString(R.string.sleep_context_numerical) + TimeUtils.formatDuration(perDay));

			TextView avgSleep = (TextView) result.findViewById(R.id.chart_sleep_long);
			avgSleep.setText(activity.getResources().getString(R.string.sleep_context_time) + TimeUtils.formatDuration(total - perDay));

			TextView efficiency = (TextView) result.findViewById(R.id.chart_deep_sleep_proportion);
			efficiency.setText((int) (sleepEfficiency(activity, 4) * 100) + "%");

			// peakHours scans the whole sleepTimes array, not only the four charted entries.
			GraphicalView view = ChartBuilder.buildStackedBarChart(activity, hourSeries4(sleepTimes, deepSleepTimes), activity.getResources().getStringArray(R.array.four_labels), peakHours(sleepTimes), 4);
			view.f();
			layout.addView(view, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}

		return result;
	}

}
