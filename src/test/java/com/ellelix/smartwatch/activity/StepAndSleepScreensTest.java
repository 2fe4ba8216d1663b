/*
 * Tests the step and sleep screens and the helpers behind them: chart axis range, weekly
 * filtering, the shared database handle, and each screen's display, paging, refresh and share.
 * storeWatchData runs a HealthDataSyncThread on the calling thread over a Watch's health data.
 * That fills storage with known values before a screen is built. swipeLeft sends a down, move and
 * up touch sequence to a PagedView to reach its next page. Refresh tests use a connected watch and
 * wait for the screen's spinner to disappear.
 */
package com.ellelix.smartwatch.activity;

import static com.ellelix.smartwatch.TestApp.app;
import static com.ellelix.smartwatch.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.TestApp;
import com.ellelix.smartwatch.service.HealthDataSyncThread;
import com.ellelix.smartwatch.util.StorageUtil;
import com.ellelix.smartwatch.widgets.PagedView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import watch.Watch;

@RunWith(RobolectricTestRunner.class)
public class StepAndSleepScreensTest {

	@Before
	public void setUp() {
		TestApp.freshProcess();
	}

	@Test
	public void aLineChartsAxisReachesItsLargestValue() {
		// Reads the chart's private "renderer" field by reflection. Its yMax must be at least 26,
		// the larger of the values 12 and 26.
		org.achartengine.c.d axes = ReflectionHelpers.getField(ChartBuilder.buildLineChart(app(), new int[] { 1, 2 }, new double[] { 12, 26 },
				new String[] { "Mon", "Tue" }, true, 26, 7), "renderer");
		assertTrue(String.valueOf(axes.yMax), axes.yMax >= 26);
	}

	@Test
	public void aRecordFromLastMonthIsNotInThisWeek() {
		// Builds a date one month back in TimeUtils' format. Both models must return 0 from
		// calcWeekStatus for it.
		java.util.Calendar monthAgo = java.util.Calendar.getInstance();
		monthAgo.add(java.util.Calendar.MONTH, -1);
		String date = com.ellelix.smartwatch.util.TimeUtils.formatDate(monthAgo.getTimeInMillis());
		com.ellelix.smartwatch.model.SportRecord steps = new com.ellelix.smartwatch.model.SportRecord();
		steps.setTime(date);
		com.ellelix.smartwatch.model.DailyStats sleep = new com.ellelix.smartwatch.model.DailyStats();
		sleep.setDate(date);
		assertEquals(0, steps.calcWeekStatus());
		assertEquals(0, sleep.calcWeekStatus());
	}

	@Test
	public void aDaoClosingItsConnectionLeavesTheSharedDatabaseOpen() {
		// The shared handle is fetched before the DAO writes a record; it must still be open
		// afterwards.
		android.database.sqlite.SQLiteDatabase held = com.ellelix.smartwatch.database.DatabaseHelper.getDatabase(app());
		com.ellelix.smartwatch.database.SportDeltaDao.insertDelta(app(), "{}");
		assertTrue(held.isOpen());
	}

	/** Stores what the watch reports, as the service does with its port-5 reply. */
	private static Watch storeWatchData() {
		Watch watch = new Watch(null, null);
		// Calling run() directly, not start(), finishes the sync on the test thread before the
		// method returns.
		new HealthDataSyncThread(watch.healthData(), app(), 0).run();
		return watch;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void swipeLeft(PagedView pager) {
		// All three events share the down time t. The finger moves at mid-height from x 300
		// through 150 to 20, a 280-pixel leftward drag over 100 ms.
		long t = SystemClock.uptimeMillis();
		int y = pager.getHeight() / 2;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, y, 0));
	}

	@Test
	public void stepsScreenShowsTodayAndSwipesToTheWeek() {
		Watch watch = storeWatchData();
		MotionActivity screen = Robolectric.buildActivity(MotionActivity.class).setup().get();
		// Idling lets posted work set the ring's private "number" field, which is read by
		// reflection and compared with watch.steps as a string.
		shadowOf(Looper.getMainLooper()).idle();
		View ring = screen.findViewById(R.id.scale_motion_list);
		assertEquals(String.valueOf(watch.steps), ReflectionHelpers.getField(ring, "number"));
		assertEquals("Distance: 6.101 km", text(screen, R.id.text_running_all));
		assertEquals("6000", text(screen, R.id.view_to_num));

		// After the swipe the header shows the flick_to_distance text, and the two line containers
		// together hold two children.
		swipeLeft((PagedView) screen.findViewById(R.id.motion_pager));
		assertEquals(app().getString(R.string.flick_to_distance), text(screen, R.id.motion_status_header));
		assertEquals(2, ((android.view.ViewGroup) screen.findViewById(R.id.line_motion_one)).getChildCount()
				+ ((android.view.ViewGroup) screen.findViewById(R.id.line_motion_two)).getChildCount());
	}

	@Test
	public void sleepScreenShowsLastNight() {
		storeWatchData();
		SleepActivity screen = Robolectric.buildActivity(SleepActivity.class).setup().get();
		// The stored night gives 7 hours in bed, split into 3 hours of deep sleep and 4 hours of
		// light sleep.
		assertEquals("In bed: 7h 0min", text(screen, R.id.sleep_bed_time));
		assertEquals("Deep sleep: 3h 0min", text(screen, R.id.chart_sleep_point));
		assertEquals("Light sleep: 4h 0min", text(screen, R.id.chart_sleep_long));
		swipeLeft((PagedView) screen.findViewById(R.id.sleep_pager));
		assertEquals(app().getString(R.string.flick_to_distance), text(screen, R.id.sleep_status_header));
	}

	/**
	 * Clicks refresh and expects the spinner to appear at once. It then waits for the spinner to
	 * become GONE, which the test takes as the sign that the watch has answered.
	 */
	private static void refreshEndsWhenTheWatchAnswers(final Activity screen, int button, final int spinner) throws Exception {
		screen.findViewById(button).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(spinner).getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(spinner).getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void refreshAsksTheWatchAndStopsTheSpinnerOnBothScreens() throws Exception {
		Watch watch = TestApp.connectedWatch();
		// Registered before either screen exists. Each refresh broadcasts intent_refresh_health
		// once, for two in total.
		java.util.List<String> asked = TestApp.listen("intent_refresh_health");
		MotionActivity motion = Robolectric.buildActivity(MotionActivity.class).setup().get();
		refreshEndsWhenTheWatchAnswers(motion, R.id.motion_button_refresh, R.id.motion_refresh_button);
		assertEquals(String.valueOf(watch.steps), ReflectionHelpers.getField(motion.findViewById(R.id.scale_motion_list), "number"));
		SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class).setup().get();
		refreshEndsWhenTheWatchAnswers(sleep, R.id.sleep_button_refresh, R.id.sleep_refresh_button);
		assertEquals(2, asked.size());
	}

	@Test
	public void shareSavesTheHeaderAndOpensTheChooser() throws Exception {
		final MotionActivity screen = Robolectric.buildActivity(MotionActivity.class).setup().get();
		// Deleting any earlier share.png means a non-zero length afterwards proves this share
		// wrote the file.
		File png = new File(StorageUtil.getAppDir() + "share.png");
		png.delete();
		screen.findViewById(R.id.motion_button_share).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity
				// below still returns the chooser.
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent in EXTRA_INTENT, and that intent must be typed
		// image/png.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		assertTrue(png.length() > 0);
	}
}
