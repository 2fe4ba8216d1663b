/*
 * Checks JD sign-in through JDAuthActivity and the upload of stored health data by
 * HealthDataSyncThread, both against TestApp.Server. landOn reports a URL as the page the WebView
 * finished loading. signIn asks the server's authorize endpoint for its redirect and lands on it,
 * then waits for the activity to finish. storeYesterday runs one sync of yesterday's steps and
 * sleep, which the upload tests then look for on the server.
 */
package com.jd.joauth.sdk.activity;

import static com.ellelix.smartwatch.TestApp.app;
import static com.ellelix.smartwatch.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellelix.smartwatch.TestApp;
import com.ellelix.smartwatch.database.SportSleepDao;
import com.ellelix.smartwatch.service.HealthDataSyncThread;
import com.ellelix.smartwatch.util.HttpUtil;
import com.ellelix.smartwatch.util.PrefsUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JdSignInAndUploadTest {
	@Rule
	public final TestApp.Server local = new TestApp.Server();
	/**
	 * Yesterday is taken as now minus 86400000 ms (24 hours), formatted yyyy-MM-dd in the US
	 * locale so the digits do not depend on the device locale.
	 */
	private final String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));

	/** The sign-in page redirects to the app's redirect URI; the WebView reports where it landed. */
	private JDAuthActivity landOn(String url) {
		JDAuthActivity screen = Robolectric.buildActivity(JDAuthActivity.class).setup().get();
		// Calls the WebView client's onPageFinished directly, as if the page had loaded, without
		// any real navigation.
		shadowOf(screen.webView).getWebViewClient().onPageFinished(screen.webView, url);
		return screen;
	}

	private void signIn() throws Exception {
		// The auth URL is opened through HttpUtil.route, and redirects are not followed, so the
		// Location header can be read and passed to landOn.
		HttpURLConnection authorize = (HttpURLConnection) new URL(HttpUtil.route(new JDAuthActivity().authUrl)).openConnection();
		authorize.setInstanceFollowRedirects(false);
		final JDAuthActivity screen = landOn(authorize.getHeaderField("Location"));
		// The activity finishing marks the end of the sign-in, so the token checks below run only
		// after it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	/** The watch's port-5 data for yesterday: steps and the night's sleep. */
	private void storeYesterday() {
		// run() executes the sync on this thread. The outer array holds a sport record (5600
		// steps) and a sleep record whose seconds become minutes upstream: deep 7200 → 120, mild
		// 18000 → 300, total 25200 → 420.
		new HealthDataSyncThread("[[{\"device\":\"" + TestApp.WATCH + "\",\"dis\":4200.0,\"number\":5600,\"stotal\":3000,\"time\":\"" + yesterday
				+ "\",\"scalorie\":210.5}],[{\"device\":\"" + TestApp.WATCH + "\",\"deep\":7200,\"waketime\":28500,\"totaltime\":25200,\"mild\":18000,"
				+ "\"interval\":\"23:30-06:30\",\"time\":\"" + yesterday + "\"}]]", app(), 0).run();
	}

	@Test
	public void signInStoresTheTokenAndAnErrorRedirectStoresNothing() throws Exception {
		// An error redirect finishes the screen without storing any access token.
		JDAuthActivity denied = landOn("http://www.vendor.example/jd/callback?error=access_denied");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(denied.isFinishing());
		assertEquals("", PrefsUtils.getString("key_jd_access_token", "", app()));

		signIn();
		assertTrue(PrefsUtils.getString("key_jd_access_token", "", app()).length() > 0);
		// jd_user_8001 is the user id the local server returns on sign-in.
		assertEquals("jd_user_8001", PrefsUtils.getString("key_jd_user_id", "", app()));
	}

	@Test
	public void pastDayIsUploadedWithItsSleepMinutesAndMarked() throws Exception {
		signIn();
		storeYesterday();
		String sleep = local.server.healthRecords.get(" " + yesterday).toString();
		assertTrue(sleep, sleep.contains("\"sleep_deep_minutes\":120") && sleep.contains("\"sleep_total_minutes\":420")
				&& sleep.contains("\"sleep_light_minutes\":300") && sleep.contains("\"single_sport_total_steps\":5600"));
		// After a successful upload, yesterday is no longer listed as unuploaded.
		assertTrue(SportSleepDao.getUnuploadedTimes(app()).isEmpty());
	}

	@Test
	public void nothingIsSentWithoutAUserAndARefusedUploadStaysForTheNextSync() throws Exception {
		// Without sign-in, the sync sends nothing and leaves yesterday marked as unuploaded.
		storeYesterday();
		assertTrue(local.server.healthRecords.isEmpty());
		assertTrue(SportSleepDao.getUnuploadedTimes(app()).contains(yesterday));

		signIn();
		// With the server stopped the upload cannot succeed, so yesterday stays listed for the
		// next sync.
		local.server.stop();
		storeYesterday();
		assertTrue(SportSleepDao.getUnuploadedTimes(app()).contains(yesterday));
	}
}
