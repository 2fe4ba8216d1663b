package com.ellelix.smartwatch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.ellelix.smartwatch.database.DatabaseHelper;
import com.ellelix.smartwatch.service.CommunicateService;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import localserver.LocalServer;
import watch.Watch;

/** What the tests share: the app's process-wide state, its database, the watch and the local server. */
public final class TestApp {
	/**
	 * The address the watch answers on, and the one the tests connect to.
	 */
	public static final String WATCH = "00:11:22:33:44:55";
	/** The service the last startService started. */
	public static CommunicateService service;
	private static ShadowBluetoothSocket lastSocket;

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A new process: the app's singletons start empty, and the bundled database is installed as on a first run. */
	public static void freshProcess() {
		// The previous test's watch hears nothing more, so it answers none of this test's requests.
		try {
			if (lastSocket != null) {
				// Closing the sink ends the old watch's input, so it stops reading.
				lastSocket.getOutputStreamSink().close();
			}
		} catch (java.io.IOException ignored) {
		}
		lastSocket = null;
		// Each of these classes keeps a static field named "instance". Clearing it keeps one test
		// from seeing the previous test's state.
		for (String c : new String[] { "service.ServiceDataStore", "bluetooth.SecureBluetoothLink", "bluetooth.InsecureBluetoothLink",
				"service.AlertManager", "service.CitySelection" }) {
			ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(TestApp.class.getClassLoader(), "com.ellelix.smartwatch." + c), "instance", null);
		}
		// The cached database is dropped too; then it is reopened and the bundled copy is
		// installed if it is absent.
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "database", null);
		new DatabaseHelper(app());
		DatabaseHelper.installIfMissing(app());
	}

	/**
	 * Runs the main looper until the condition holds, for at most 20 seconds (Robolectric's socket
	 * pipe hands the watch each unflushed frame up to a second late).
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 2000 rounds with a 10 ms sleep give the 20 s limit. The looper is drained each round so
		// that posted work runs.
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		// One last check, which fails with "timed out" if the condition still does not hold.
		assertTrue("timed out", condition.call());
	}

	/** The port/cmd of every frame the watch got, in order. */
	public static List<String> frames(Watch watch) {
		List<String> names = new java.util.ArrayList<String>();
		for (com.ellelix.smartwatch.link.Frame f : watch.received) {
			// Built as "port/cmd" strings so tests can compare them with a literal.
			names.add(f.port + "/" + f.cmd);
		}
		return names;
	}

	public static Callable<Boolean> received(final Watch watch, final String frame) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return frames(watch).contains(frame);
			}
		};
	}

	/** Collects the broadcasts of the given actions. */
	public static List<String> listen(String... actions) {
		// Copy-on-write, because the receiver adds on the main looper while the test may be
		// reading.
		final List<String> seen = new CopyOnWriteArrayList<String>();
		IntentFilter filter = new IntentFilter();
		for (String a : actions) {
			filter.addAction(a);
		}
		// Registered on the application and never unregistered, so it keeps collecting for the
		// rest of the test.
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				seen.add(intent.getAction());
			}
		}, filter);
		return seen;
	}

	/** The text of the last toast the app showed (FirstToast draws its own view). */
	public static String toastText() {
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		// Reads the text view inside the toast's own layout; returns null when no toast was shown.
		return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(R.id.tv_toast_text)).getText().toString();
	}

	/** A fresh process with the local server running for each test, stopped after it. */
	public static final class Server extends org.junit.rules.ExternalResource {
		public LocalServer server;

		@Override
		protected void before() throws Exception {
			freshProcess();
			server = startServer();
		}

		@Override
		protected void after() {
			server.stop();
		}
	}

	public static LocalServer startServer() throws Exception {
		// Port 0 lets the server pick a free port. The chosen port goes into the property that
		// HttpUtil.route reads.
		LocalServer server = LocalServer.start(0);
		System.setProperty("smartwatch.server", "http://127.0.0.1:" + server.port());
		return server;
	}

	/** Starts CommunicateService as Android does for the app's startService. */
	public static ServiceController<CommunicateService> startService() {
		ServiceController<CommunicateService> controller = Robolectric.buildService(CommunicateService.class,
				new Intent(app(), CommunicateService.class));
		// Calls create and then startCommand, in the order Android does. The controller is
		// returned so tests can drive later lifecycle steps.
		controller.create().startCommand(0, 1);
		service = controller.get();
		return controller;
	}

	/** The watch at the far end of the socket Robolectric hands out for its service record; Bluetooth is on. */
	public static Watch watch() throws Exception {
		// Bluetooth is reported as on before the device and socket are made.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(WATCH);
		// The serial port profile UUID, for the socket Robolectric hands out for this device.
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		ShadowBluetoothSocket shadow = shadowOf(socket);
		lastSocket = shadow;
		// The watch reads what the app writes through the sink and writes what the app reads
		// through the feeder.
		Watch watch = new Watch(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());
		watch.start();
		return watch;
	}

	/** Starts the service and connects it to the watch the way the pairing screen does. */
	public static Watch connectedWatch() throws Exception {
		Watch watch = watch();
		// Listening starts before the connect broadcast, so a fast success is not missed.
		final List<String> seen = listen("com.sunnorth.smartwatch.intent.connect_sucess");
		startService();
		// The same broadcast and extra key that the pairing screen sends.
		app().sendBroadcast(new Intent("filter_blue_connect").putExtra("bule_address", WATCH));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !seen.isEmpty();
			}
		});
		return watch;
	}
}
