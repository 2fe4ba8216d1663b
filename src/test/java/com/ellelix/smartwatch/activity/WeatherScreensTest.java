/*
 * Drives the weather city picker and the weather push under Robolectric, with the TestApp.Server
 * rule in place for each test. Most tests pick a city by broadcasting
 * "android.net.conn.city_change" with a Memo whose title is the city name and whose content is the
 * area key, the same broadcast the picker sends on a tap. They then check three things: the "1/1"
 * frame the simulated watch receives, the city_id and city_name preferences, and the city_ok,
 * city_fail and weather_refish_ok broadcasts.
 */
package com.ellelix.smartwatch.activity;

import static com.ellelix.smartwatch.TestApp.app;
import static com.ellelix.smartwatch.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.TestApp;
import com.ellelix.smartwatch.model.Memo;
import com.ellelix.smartwatch.util.PrefsUtils;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import watch.Watch;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreensTest {
	@Rule
	public final TestApp.Server local = new TestApp.Server();

	/**
	 * Builds the Memo the way the picker does, with the display name as title and the area key as
	 * content, so the service sees the same input as from a tap.
	 */
	private static void chooseCity(String name, String areaKey) {
		Memo city = new Memo();
		city.setTitle(name);
		city.setContent(areaKey);
		app().sendBroadcast(new Intent("android.net.conn.city_change").putExtra("city", city));
	}

	/**
	 * Waits for a "1/1" frame, then decodes its payload as UTF-8. indexOf finds the first such
	 * frame, and that index is used on watch.received, so frames(watch) and watch.received are
	 * read as parallel lists.
	 */
	private static String weatherSent(Watch watch) throws Exception {
		waitFor(TestApp.received(watch, "1/1"));
		return new String(watch.received.get(TestApp.frames(watch).indexOf("1/1")).data, "UTF-8");
	}

	@Test
	public void searchingByPinyinListsTheCityAndATapSendsItsAreaKey() {
		// change counts the broadcasts, and the receiver below keeps the Memo of the latest one,
		// so the test can check both how many were sent and what they carried.
		final List<String> change = TestApp.listen("android.net.conn.city_change");
		final Memo[] sent = new Memo[1];
		app().registerReceiver(new android.content.BroadcastReceiver() {
			public void onReceive(android.content.Context c, Intent i) {
				sent[0] = (Memo) i.getSerializableExtra("city");
			}
		}, new android.content.IntentFilter("android.net.conn.city_change"));
		// setup() runs the activity through create, start and resume, so its views and
		// searchAdapter exist before text is typed.
		WeatherSetActivity screen = Robolectric.buildActivity(WeatherSetActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.weather_choose_input)).setText("nanj");
		ListView results = (ListView) screen.findViewById(R.id.weather_quit_listview);
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(1, screen.searchAdapter.getCount());
		assertEquals("南京", ((Memo) screen.searchAdapter.getItem(0)).getTitle());

		shadowOf(results).performItemClick(1);
		// Runs the main looper so the broadcast from the click reaches both listeners before the
		// counts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, change.size());
		// The area key arrives as the Memo's content, matching what chooseCity sends.
		assertEquals("101190101", sent[0].getContent());
	}

	@Test
	public void aChosenCitysWeatherReachesTheWatchAndIsSaved() throws Exception {
		Watch watch = TestApp.connectedWatch();
		List<String> ok = TestApp.listen("android.net.conn.city_ok");
		chooseCity("北京", "101010100");
		String weather = weatherSent(watch);
		// The weather text is passed as the assert message, so a failure shows the full payload.
		// "5°" belongs to area 101010100, and the refresh test expects "12°" for 101020100, so
		// each reading shows which area was fetched.
		assertTrue(weather, weather.contains("\"temp\":\"5°\"") && weather.contains("北京") && weather.contains("\"future\""));
		assertEquals(1, ok.size());
		assertEquals("101010100", PrefsUtils.getString("city_id", "", app()));
		assertEquals("北京", PrefsUtils.getString("city_name", "", app()));
	}

	@Test
	public void anUnknownAreaFailsAndKeepsTheSavedCity() throws Exception {
		TestApp.connectedWatch();
		// A saved city is stored first, so the final check can prove that a failed lookup leaves
		// it in place.
		PrefsUtils.setString("city_id", "101020100", app());
		final List<String> fail = TestApp.listen("android.net.conn.city_fail");
		// The area key 109999999 is expected to produce city_fail instead of city_ok.
		chooseCity("Nowhere", "109999999");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !fail.isEmpty();
			}
		});
		assertEquals("101020100", PrefsUtils.getString("city_id", "", app()));
	}

	@Test
	public void noWeatherIsPushedWithWeatherRemindersOff() throws Exception {
		Watch watch = TestApp.connectedWatch();
		// With weather_remind off, the refresh below is still expected to finish and report
		// weather_refish_ok.
		PrefsUtils.setBoolean("weather_remind", false, app());
		PrefsUtils.setString("city_id", "101280101", app());
		List<String> ok = TestApp.listen("weather_refish_ok");
		app().sendBroadcast(new Intent("weather_refish"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ok.isEmpty();
			}
		});
		// Drains the main looper after the ok broadcast so that a queued send would already have
		// reached the watch when its absence is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(TestApp.frames(watch).contains("1/1"));
	}

	@Test
	public void refreshFromThePickerUpdatesTheCurrentCitysWeather() throws Exception {
		Watch watch = TestApp.connectedWatch();
		PrefsUtils.setString("city_id", "101020100", app());
		PrefsUtils.setString("city_name", "上海", app());
		final WeatherSetActivity screen = Robolectric.buildActivity(WeatherSetActivity.class).setup().get();
		// The loading bar is expected to show synchronously on the click, before any network
		// answer arrives.
		screen.refreshButton.performClick();
		assertEquals(View.VISIBLE, screen.loadingBar.getVisibility());
		// The wait covers both the bar hiding and the refreshing flag clearing, so the weather is
		// read only after the refresh has fully ended.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.loadingBar.getVisibility() == View.GONE && !screen.refreshing;
			}
		});
		assertTrue(weatherSent(watch).contains("\"temp\":\"12°\""));
	}
}
