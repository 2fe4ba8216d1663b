/*
 * Runs CommunicateService under Robolectric against the simulated watch from TestApp. Every frame
 * the watch receives is labelled "port/cmd", and the tests assert on the order and payload of
 * those frames. TestApp.freshProcess runs before each test, and the service is reached through
 * TestApp.service. A telecom shadow counts endCall requests and a content provider serves one SMS,
 * so call and message handling can be checked without a real phone.
 */
package com.ellelix.smartwatch.service;

import static com.ellelix.smartwatch.TestApp.app;
import static com.ellelix.smartwatch.TestApp.connectedWatch;
import static com.ellelix.smartwatch.TestApp.frames;
import static com.ellelix.smartwatch.TestApp.received;
import static com.ellelix.smartwatch.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.ellelix.smartwatch.TestApp;
import com.ellelix.smartwatch.link.Frame;
import com.ellelix.smartwatch.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.util.ReflectionHelpers;

import watch.Watch;

/**
 * The Config line installs CallEndingTelecomManager for every test here, so an endCall from the
 * service reaches the counter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CommunicateServiceTest.CallEndingTelecomManager.class)
public class CommunicateServiceTest {

	/** Robolectric's telecom service ends no call; this one counts the calls it was asked to end. */
	@Implements(TelecomManager.class)
	public static class CallEndingTelecomManager extends ShadowTelecomManager {
		/**
		 * The counter is static and is not reset in setUp, so the call test's expectation of 1
		 * counts every endCall made earlier in the same process.
		 */
		static int ended;

		@Implementation
		@Override
		public boolean endCall() {
			ended++;
			// Returning true reports the call as ended to the caller.
			return true;
		}
	}

	/** The phone's SMS store with one unread message received just now. */
	public static class SmsProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Projection, selection and sort order are ignored, so every query returns this single
			// row.
			MatrixCursor cursor = new MatrixCursor(new String[] { "address", "body", "date" });
			// The date is the current time, which keeps the row newer than LATEST_MESSAGE once
			// that value is reset to 0.
			cursor.addRow(new Object[] { "10086", "Your parcel has arrived", System.currentTimeMillis() });
			return cursor;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		// Each test starts from the state freshProcess sets up, not from what an earlier test left
		// behind.
		TestApp.freshProcess();
	}

	@Test
	public void connectsAndSendsVersionRequestProfileGoalsAndClock() throws Exception {
		final Watch watch = connectedWatch();

		assertEquals(3, ServiceDataStore.getInstance(app()).getSortType());
		assertEquals(TestApp.WATCH, PrefsUtils.getString("bt_address", null, app()));
		waitFor(received(watch, "2/7"));
		// After connecting, the first four frames arrive in this order, with the 7/1 version
		// request first and the 2/7 clock last.
		assertEquals("[7/1, 5/1, 5/2, 2/7]", frames(watch).toString());
		assertEquals("request version", new String(watch.received.get(0).data));
		// The service stores the watch's version reply as hardware_version. This waits for that
		// answer to be saved.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Watch.VERSION.equals(PrefsUtils.getString("hardware_version", null, app()));
			}
		});
	}

	@Test
	public void pushesANewSmsOnlyWhenRemindersAreOn() throws Exception {
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		final Watch watch = connectedWatch();
		PrefsUtils.setBoolean("message_remind", true, app());
		PrefsUtils.setBoolean("message_open", false, app());
		app().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		waitFor(received(watch, "2/7"));
		// The connect handshake's 2/7 is awaited before and after a short pause. Any SMS push
		// triggered by the first notify has then had time to arrive before the check that no 2/1
		// frame was sent.
		Thread.sleep(200);
		waitFor(received(watch, "2/7"));
		assertTrue(!frames(watch).contains("2/1"));

		PrefsUtils.setBoolean("message_open", true, app());
		// Resetting LATEST_MESSAGE to 0 makes the provider's row count as unseen when message_open
		// is turned on.
		PrefsUtils.setLong("LATEST_MESSAGE", 0, app());
		app().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		waitFor(received(watch, "2/1"));
		String sms = new String(watch.received.get(frames(watch).indexOf("2/1")).data);
		assertTrue(sms, sms.contains("10086") && sms.contains("Your parcel has arrived"));
	}

	@Test
	public void sendsCallNoticesAndTheWatchEndsOrSilencesTheCall() throws Exception {
		final Watch watch = connectedWatch();
		PrefsUtils.setBoolean("phone_remind", true, app());
		PrefsUtils.setBoolean("message_open", true, app());
		org.robolectric.shadows.ShadowTelephonyManager phone = Shadows.shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);

		// A ringing state is expected to produce the 3/1 call notice.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
		waitFor(received(watch, "3/1"));
		// The watch's 3/4 command silences the ringer, and its 3/2 command below asks telecom to
		// end the call.
		watch.send(3, 4, "");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
			}
		});
		watch.send(3, 2, "");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CallEndingTelecomManager.ended == 1;
			}
		});
		// Going idle is expected to send 2/2 and 3/5 and to put the ringer back to normal.
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "13800138000");
		waitFor(received(watch, "2/2"));
		assertTrue(frames(watch).contains("3/5"));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13900139000");
		// Ringing followed by off-hook is expected to produce a 3/8 frame.
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13900139000");
		waitFor(received(watch, "3/8"));
	}

	@Test
	public void healthRequestStoresTheWatchDataAndTellsTheScreens() throws Exception {
		final Watch watch = connectedWatch();
		final List<String> seen = TestApp.listen("intent_sport_change");
		// Action type 0 makes the service send the 5/3 request, and intent_sport_change is
		// broadcast once the answer is stored.
		app().sendBroadcast(new Intent("intent_refresh_health").putExtra("key_action_type", 0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !seen.isEmpty();
			}
		});
		assertEquals("request health data", new String(watch.received.get(frames(watch).indexOf("5/3")).data));
		// The summary's steps and the latest record's deep sleep must equal the watch's own
		// values, so the reply was parsed and saved.
		assertEquals(watch.steps, ServiceDataStore.getInstance(app()).getSummary().getSteps());
		assertEquals(watch.deepSeconds, ServiceDataStore.getInstance(app()).getLatestRecord().getDeepSleep());

		// Running the timer task directly, with no scheduling, leaves healthSyncMode at 1.
		new RefreshTimerTask(getService()).run();
		assertEquals(1, getService().healthSyncMode);
	}

	@Test
	public void resendsClockAndProfileWhenTheyChange() throws Exception {
		final Watch watch = connectedWatch();
		waitFor(received(watch, "2/7"));
		// Clearing after the handshake means the indices below count only frames caused by the two
		// broadcasts.
		watch.received.clear();
		app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		waitFor(received(watch, "2/7"));
		PrefsUtils.setInt("day_stepnumber", 12000, app());
		app().sendBroadcast(new Intent("intent_userinfo_change"));
		waitFor(received(watch, "5/2"));
		assertEquals("[2/7, 5/1, 5/2]", frames(watch).subList(0, 3).toString());
		// The third frame is 5/2, and it carries the new step goal of 12000.
		assertTrue(new String(watch.received.get(2).data).contains("12000"));
	}

	@Test
	public void mtkPhoneDropsTheLinkWhenTheScreenGoesOff() throws Exception {
		ShadowBuild.setHardware("mt6582");
		// freshProcess runs again because setUp's run came before the hardware string was set.
		TestApp.freshProcess();
		connectedWatch();
		// This uses the standard serial port profile UUID on the watch's address.
		android.bluetooth.BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(TestApp.WATCH)
				.createRfcommSocketToServiceRecord(java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		assertTrue(socket.isConnected());
		// On this hardware, turning the screen off is expected to drop the link.
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !socket.isConnected();
			}
		});
	}

	@Test
	public void onlySmsAndCallPacketsAreQueuedWhileDisconnectedAndReplayedOnConnect() throws Exception {
		Watch watch = TestApp.watch();
		Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(TestApp.WATCH)).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED);
		PrefsUtils.setString("bt_address", TestApp.WATCH, app());
		TestApp.startService();
		// While disconnected, port 1 data is not stored, so takeRecords returns null.
		getService().sendData((short) 1, 1, "weather".getBytes());
		assertEquals(null, ServiceDataStore.getInstance(app()).takeRecords());
		getService().sendData((short) 3, 1, "call".getBytes());
		waitFor(received(watch, "7/1"));
		// The queued port 3 packet is replayed ahead of the 7/1 version request from the new
		// connection.
		assertEquals("[3/1, 7/1]", frames(watch).subList(0, 2).toString());
	}

	@Test
	public void destroyingTheServiceLetsGoOfThePhoneAndCancelsItsDelayedTasks() throws Exception {
		final Watch watch = connectedWatch();
		final AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		watch.send(3, 4, "");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
			}
		});
		// The handler is kept before onDestroy so its queue can still be inspected afterwards.
		ServiceHandler handler = getService().handler;
		getService().onDestroy();

		// Destroying the service while the ringer is silenced must restore normal ringing.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertTrue(Shadows.shadowOf(app().getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
		// getListenersForFlags is reached by reflection, and an empty result means no call-state
		// listener is still registered.
		Iterable<?> callListeners = ReflectionHelpers.callInstanceMethod(Shadows.shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)),
				"getListenersForFlags", ReflectionHelpers.ClassParameter.from(int.class, android.telephony.PhoneStateListener.LISTEN_CALL_STATE));
		assertFalse(callListeners.iterator().hasNext());
		// Delayed messages with these three codes must not remain queued after destroy.
		assertFalse(handler.hasMessages(3003) || handler.hasMessages(3004) || handler.hasMessages(3005));
	}

	@Test
	public void aStoppedLinkDropsFrames() throws Exception {
		connectedWatch();
		getService().btConnection.stop();
		// There is no assertion, so this test passes as long as writing after stop throws nothing.
		getService().btConnection.write("after stop".getBytes());
	}

	@Test
	public void weatherMissingTodaysFactsAndLaterDaysIsStillPushed() throws Exception {
		final List<Object> pushed = new ArrayList<Object>();
		// The handler keeps each pushed msg.obj, so the test can count pushes and inspect their
		// content.
		android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				pushed.add(msg.obj);
			}
		};
		WeatherThread thread = new WeatherThread(handler, "101010100", "北京", "北京", app(), false, false);
		// Weather's constructor is package-private, so reflection builds one whose JSON has a
		// single forecast day and no fact or aqi object.
		cn.com.weather.api.Weather weather = ReflectionHelpers.callConstructor(cn.com.weather.api.Weather.class, ReflectionHelpers.ClassParameter
				.from(org.json.JSONObject.class, new org.json.JSONObject("{\"forecast\":[{\"fa\":\"01\",\"fc\":\"8\",\"fd\":\"-3\"}]}")));
		// onPostExecute is called directly, skipping the background fetch, so only the parsing and
		// pushing run.
		new WeatherFetchTask(thread, app()).onPostExecute(weather);
		new WeatherFetchTask(thread, app()).onPostExecute(ReflectionHelpers.callConstructor(cn.com.weather.api.Weather.class,
				ReflectionHelpers.ClassParameter.from(org.json.JSONObject.class, new org.json.JSONObject())));
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		// Both results are pushed, even the one built from an empty JSON object.
		assertEquals(2, pushed.size());
		assertTrue(pushed.toString(), pushed.get(0).toString().contains("\"now\"") && pushed.get(0).toString().contains("\"future\""));
	}

	@Test
	public void theLogIsWrittenToADatedFileUnderExternalStorage() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// run() is called directly, so the file exists as soon as it returns.
		new com.ellelix.smartwatch.logging.LogWriter("service start").run();
		// The file name is today's date from TimeUtils.formatDate, placed under
		// sevens/smartwatch/log/.
		assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "sevens/smartwatch/log/"
				+ com.ellelix.smartwatch.util.TimeUtils.formatDate(System.currentTimeMillis()) + ".txt").exists());
	}

	static CommunicateService getService() {
		return (CommunicateService) TestApp.service;
	}
}
