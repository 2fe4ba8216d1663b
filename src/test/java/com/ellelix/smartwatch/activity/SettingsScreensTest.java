/*
 * Drives the settings screens under Robolectric and checks what each one leaves in shared
 * preferences, in broadcasts or on screen. A TestApp.Server rule gives every test a local server,
 * and the version check test stops it partway through to reach the error path. Small helpers wrap
 * repeated UI steps: pickTime works a time dialog, and versionStatus opens the version screen and
 * waits for its status. Results that arrive asynchronously are polled with TestApp.waitFor. Work
 * posted to the main thread is flushed with shadowOf(Looper.getMainLooper()).idle() before
 * assertions read it.
 */
package com.ellelix.smartwatch.activity;

import static com.ellelix.smartwatch.TestApp.app;
import static com.ellelix.smartwatch.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.TestApp;
import com.ellelix.smartwatch.util.PrefsUtils;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import watch.Watch;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	/**
	 * JUnit builds this rule afresh for each test, so stopping local.server in one test leaves the
	 * other tests unaffected.
	 */
	@Rule
	public final TestApp.Server local = new TestApp.Server();

	/**
	 * Clicks the row that opens the time dialog, then sets and confirms a time on the most recent
	 * dialog. The click must show a TimePickerDialog at once, or getLatestDialog returns an older
	 * dialog or null and the cast fails.
	 */
	private static void pickTime(HealthSetActivity screen, int layout, int hour, int minute) {
		screen.findViewById(layout).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void healthProfileIsSavedAndSentAndStartEqualToEndIsRefused() {
		// The listener is registered before the screen is built, so the broadcast sent on save is
		// captured; the final check expects exactly one across the whole flow.
		List<String> sent = TestApp.listen("intent_userinfo_change");
		HealthSetActivity screen = Robolectric.buildActivity(HealthSetActivity.class).setup().get();
		screen.findViewById(R.id.health_set_gender_female_img).performClick();
		((EditText) screen.findViewById(R.id.health_age_text)).setText("31");
		((EditText) screen.findViewById(R.id.health_height_text)).setText("165");
		((EditText) screen.findViewById(R.id.health_weight_text)).setText("55");
		((EditText) screen.findViewById(R.id.health_day_step_text)).setText("9000");
		pickTime(screen, R.id.health_sleep_start_time_set_layout, 22, 30);
		// Giving the end the same 22:30 as the start is refused with a toast, so the end is then
		// picked again as 06:45 before saving.
		pickTime(screen, R.id.health_sleep_end_time_set_layout, 22, 30);
		assertEquals(app().getString(R.string.set_health_end_start_same), TestApp.toastText());
		pickTime(screen, R.id.health_sleep_end_time_set_layout, 6, 45);
		screen.findViewById(R.id.health_save_button).performClick();
		// Runs the main-thread work that the save posted, so the preferences and the broadcast are
		// in place before the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		// Female is stored as 2. The 0 default makes a missing key fail rather than pass by
		// chance.
		assertEquals(2, PrefsUtils.getInt("gender", 0, app()));
		assertEquals(31, PrefsUtils.getInt("age", 0, app()));
		assertEquals(165, PrefsUtils.getInt("height", 0, app()));
		assertEquals(55, PrefsUtils.getInt("weight", 0, app()));
		assertEquals(9000, PrefsUtils.getInt("day_stepnumber", 0, app()));
		// Times are kept as zero-padded HH:mm strings, so 6 and 45 become "06:45".
		assertEquals("22:30", PrefsUtils.getString("sleep_start", null, app()));
		assertEquals("06:45", PrefsUtils.getString("sleep_end", null, app()));
		assertEquals(1, sent.size());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void reminderTogglesAreSavedOnSave() {
		MessageSetActivity screen = Robolectric.buildActivity(MessageSetActivity.class).setup().get();
		// The three toggles that are clicked read false after saving, while phone_remind, never
		// clicked, still reads true.
		screen.findViewById(R.id.message_open_on_img).performClick();
		screen.findViewById(R.id.message_remind_img).performClick();
		screen.findViewById(R.id.weather_remind_img).performClick();
		// Before save the key is absent from the "config" file, which shows that clicks alone
		// write nothing.
		assertFalse(app().getSharedPreferences("config", 0).contains("message_open"));
		screen.findViewById(R.id.message_save_button).performClick();
		assertFalse(PrefsUtils.getBoolean("message_open", app()));
		assertFalse(PrefsUtils.getBoolean("message_remind", app()));
		assertFalse(PrefsUtils.getBoolean("weather_remind", app()));
		assertTrue(PrefsUtils.getBoolean("phone_remind", app()));
	}

	@Test
	public void bindingWeiboShowsTheAccountNameAndUnbindingClearsIt() throws Exception {
		final MessageSetActivity screen = Robolectric.buildActivity(MessageSetActivity.class).setup().get();
		// Clicking the refresh image starts the account binding; the poll waits until the name
		// text ends with the expected account-name suffix.
		screen.findViewById(R.id.weibo_refresh_img).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.weiboNameText.getText().toString().endsWith("手表用户");
			}
		});
		assertTrue(AccessTokenKeeper.readAccessToken(app()).isSessionValid());
		assertEquals(View.VISIBLE, screen.weiboInfoLayout.getVisibility());

		// Clicking the refresh text unbinds, after which the stored token no longer holds a valid
		// session and the info layout is hidden.
		screen.findViewById(R.id.weibo_refresh_text).performClick();
		assertFalse(AccessTokenKeeper.readAccessToken(app()).isSessionValid());
		assertEquals(View.GONE, screen.weiboInfoLayout.getVisibility());
	}

	@Test
	public void timelineSendsOnlyPostsNewerThanTheLastOne() throws Exception {
		Watch watch = TestApp.connectedWatch();
		// Authorizes directly through the SDK. Only onComplete acts, storing a token built from
		// the callback's access_token and expires_in values; the other callbacks do nothing.
		com.weibo.sdk.android.Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.sina.com", "")
				.anthorize(app(), new com.weibo.sdk.android.WeiboAuthListener() {
					public void onComplete(android.os.Bundle values) {
						AccessTokenKeeper.keepAccessToken(app(), new com.weibo.sdk.android.Oauth2AccessToken(values.getString("access_token"), values.getString("expires_in")));
					}

					public void onCancel() {
					}

					public void onError(com.weibo.sdk.android.WeiboDialogError e) {
					}

					public void onWeiboException(com.weibo.sdk.android.WeiboException e) {
					}
				});
		// Waits until the stored token is valid, so the refresh enabled below has a session to
		// use.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AccessTokenKeeper.readAccessToken(app()).isSessionValid();
			}
		});
		// Enables refresh and message forwarding and sets the last seen id to ...0001. Advancing
		// the main looper by 120 seconds lets any timed work scheduled on it run.
		PrefsUtils.setBoolean("weibo_refresh", true, app());
		PrefsUtils.setBoolean("message_open", true, app());
		PrefsUtils.setString("weibo_id", "3800000000000001", app());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		// Waits for a "2/3" frame to reach the watch and decodes its payload as UTF-8. The stored
		// id must then have moved on to ...0003, past the ...0001 set above.
		waitFor(TestApp.received(watch, "2/3"));
		String first = new String(watch.received.get(TestApp.frames(watch).indexOf("2/3")).data, "UTF-8");
		assertTrue(first, first.contains("地铁二号线"));
		assertEquals("3800000000000003", PrefsUtils.getString("weibo_id", null, app()));
	}

	@Test
	public void helpShowsItsSevenImagesAndBackCloses() {
		HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// Checks the first, middle and last of the seven images for a background.
		for (int id : new int[] { R.id.help_image1, R.id.help_image4, R.id.help_image7 }) {
			assertTrue(((ImageView) screen.findViewById(id)).getBackground() != null);
		}
		screen.findViewById(R.id.help_back_button).performClick();
		assertTrue(screen.isFinishing());
	}

	/**
	 * Joins the status text with " +download" when the download button is visible, so one string
	 * covers both. It waits for a non-empty status first because the check finishes
	 * asynchronously.
	 */
	private static String versionStatus() throws Exception {
		final NewVersionActivty screen = Robolectric.buildActivity(NewVersionActivty.class).setup().get();
		final TextView status = (TextView) screen.findViewById(R.id.newversion_text_status);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return status.getText().length() > 0;
			}
		});
		return status.getText() + (screen.downloadButton.getVisibility() == View.VISIBLE ? " +download" : "");
	}

	@Test
	public void versionCheckShowsLatestNewerOrError() throws Exception {
		// The first call expects the newer-version text with the download button. Setting the
		// installed versionCode to 2 gives the latest-version text, and stopping the server gives
		// the failure text.
		assertEquals("新版本: W201_V1.2 +download", versionStatus());
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 2;
		assertEquals(app().getString(R.string.latest_version), versionStatus());
		local.server.stop();
		assertEquals("获取版本失败！", versionStatus());
	}

	@Test
	public void mtkNoticeIsShownOnce() {
		// Pressing the prompt's button closes the screen and sets mtk_prompt to false;
		// StartAndHubTest relies on that value to stop the notice showing again.
		ShowMTKPrompt screen = Robolectric.buildActivity(ShowMTKPrompt.class).setup().get();
		screen.findViewById(R.id.mtk_prompt_button).performClick();
		assertTrue(screen.isFinishing());
		assertFalse(PrefsUtils.getBoolean("mtk_prompt", app()));
	}
}
