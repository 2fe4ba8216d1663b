/*
 * Tests start-up routing and the hub screens: StartActivity on a first run and on later runs,
 * EntranceActivity's buttons, connection label, logout and back key, and SetActivity's rows. Each
 * test begins with TestApp.freshProcess(). The MTK test calls it again after setting the hardware
 * name, before it builds the hub. The helper next reports the class of the next activity another
 * activity started. startApp runs StartActivity to its finish, checks that CommunicateService was
 * started, and returns where the app went.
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
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.TestApp;
import com.ellelix.smartwatch.database.StockDao;
import com.ellelix.smartwatch.service.CommunicateService;
import com.ellelix.smartwatch.service.ServiceDataStore;
import com.ellelix.smartwatch.util.PrefsUtils;
import com.jd.joauth.sdk.activity.JDAuthActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartAndHubTest {

	@Before
	public void setUp() {
		TestApp.freshProcess();
	}

	/**
	 * Takes the next started-activity intent off the shadow's queue, so two calls in a row return
	 * two successive starts; null means nothing was started.
	 */
	private static String next(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Routing completes asynchronously, so the helper waits for StartActivity to finish.
	 * CommunicateService must be the next started service.
	 */
	private static String startApp() throws Exception {
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return start.isFinishing();
			}
		});
		assertEquals(CommunicateService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		return next(start);
	}

	@Test
	public void firstRunInstallsTheDatabaseAndShowsTheGuideThenTheEntrance() throws Exception {
		// Removing the database file and clearing DatabaseHelper's cached static "database" field
		// together make start-up behave as on a first install.
		app().deleteDatabase("smart_watch.db");
		ReflectionHelpers.setStaticField(com.ellelix.smartwatch.database.DatabaseHelper.class, "database", null);
		assertEquals(GuideActivity.class.getName(), startApp());
		// The fresh database has no stocks, yet its file is non-empty, which shows it was written
		// during start-up.
		assertEquals(0, StockDao.getStocks(app()).size());
		assertTrue(app().getDatabasePath("smart_watch.db").length() > 0);

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		// Moves to the third page (index 2) and idles so the pager lays it out. guide_next is
		// looked up through the pager, where that page's views live.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewById(R.id.guide_next).performClick();
		// Finishing the guide sets the first_use flag, so the second startApp goes straight to
		// EntranceActivity.
		assertTrue(PrefsUtils.getFlag("first_use", app()));
		assertEquals(EntranceActivity.class.getName(), next(guide));

		assertEquals(EntranceActivity.class.getName(), startApp());
	}

	@Test
	public void entranceOpensEachScreenAndFollowsTheConnection() {
		EntranceActivity hub = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		// controls and screens are parallel arrays: clicking controls[i] must start screens[i], so
		// both need the same length and order.
		int[] controls = { R.id.blue_link, R.id.main_watch, R.id.main_sleep, R.id.main_stock, R.id.main_set, R.id.account_login };
		Class<?>[] screens = { BlueLinkActivity.class, MotionActivity.class, SleepActivity.class, StockActivity.class, SetActivity.class,
				JDAuthActivity.class };
		for (int i = 0; i < controls.length; i++) {
			hub.findViewById(controls[i]).performClick();
			assertEquals(screens[i].getName(), next(hub));
		}
		TextView state = (TextView) hub.findViewById(R.id.blue_state);
		assertEquals(app().getString(R.string.blue_not_connected), state.getText().toString());
		// Sort type 3 is set before the connect broadcast. After idling, the label changes from
		// not connected to connected.
		ServiceDataStore.getInstance(app()).setSortType(3);
		hub.sendBroadcast(new Intent("com.sunnorth.smartwatch.intent.connect_sucess"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app().getString(R.string.blue_connected), state.getText().toString());

		// Seeding a user id and access token and then rebuilding the hub gives a logged-in state.
		// Logout clears the id to empty and resets the status label to the login text.
		PrefsUtils.setString("key_jd_user_id", "jd_user_8001", app());
		PrefsUtils.setString("key_jd_access_token", "token", app());
		hub = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		hub.findViewById(R.id.account_logout).performClick();
		assertEquals("", PrefsUtils.getString("key_jd_user_id", "", app()));
		assertEquals(app().getString(R.string.login_jd), ((TextView) hub.findViewById(R.id.account_status)).getText().toString());
	}

	@Test
	public void backAsksAgainBeforeLeavingAndMtkPhonesSeeTheNoticeOnce() {
		// With hardware set to "mt6582", the hub starts ShowMTKPrompt as soon as it is created.
		org.robolectric.shadows.ShadowBuild.setHardware("mt6582");
		TestApp.freshProcess();
		EntranceActivity hub = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		assertEquals(ShowMTKPrompt.class.getName(), next(hub));
		// The first back press only shows the exit toast and leaves the hub running.
		hub.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals(app().getString(R.string.exit), TestApp.toastText());
		assertTrue(!hub.isFinishing());
		// A message shown without a duration still appears as the latest toast.
		com.ellelix.smartwatch.widgets.FirstToast.showMessage(hub, "no duration given");
		assertEquals("no duration given", TestApp.toastText());

		// Once mtk_prompt is false, a new hub starts no activity at all.
		PrefsUtils.setBoolean("mtk_prompt", false, app());
		assertEquals(null, next(Robolectric.buildActivity(EntranceActivity.class).setup().get()));
	}

	@Test
	public void eachSettingsRowOpensItsScreen() {
		SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
		// These rows pair index by index with the screens array below.
		int[] rows = { R.id.set_button_layout_health, R.id.set_button_layout_message, R.id.set_button_layout_sync_env,
				R.id.set_button_layout_stock_busyness, R.id.set_button_layout_help, R.id.set_button_layout_net,
				R.id.set_button_layout_check_version };
		Class<?>[] screens = { HealthSetActivity.class, MessageSetActivity.class, WeatherSetActivity.class, StockSetActivity.class,
				HelpActivity.class, NetSetActivity.class, NewVersionActivty.class };
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next(settings));
		}
		// After all rows have been opened, the latest toast is the first-use toast text.
		assertEquals(app().getString(R.string.first_toast_content), TestApp.toastText());
		settings.findViewById(R.id.set_button_back).performClick();
		assertTrue(settings.isFinishing());
	}
}
