/*
 * Robolectric tests for the pairing flow. They cover scanning and the device list on
 * BlueLinkActivity, the connect, failure and success broadcasts, turning Bluetooth on, and
 * reopening pairing after a lost link on a monitored screen. They also check that a saved, bonded
 * watch reconnects from the hub, and that NetSetActivity shows the connected address. Each test
 * starts from a fresh process state with Bluetooth enabled.
 */
package com.ellelix.smartwatch.activity;

import static com.ellelix.smartwatch.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.TestApp;
import com.ellelix.smartwatch.service.ServiceDataStore;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PairingTest {

	@Before
	public void setUp() {
		// Singletons and the database are reset, so one test's saved state cannot leak into the
		// next.
		TestApp.freshProcess();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/**
	 * Sets the bond state before broadcasting ACTION_FOUND, then idles the main looper so the
	 * screen's receiver has handled the device when this returns.
	 */
	private static void found(BlueLinkActivity screen, String address, int bondState) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setBondState(bondState);
		screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void foundWatchIsListedAndTappingItConnects() {
		BlueLinkActivity screen = Robolectric.buildActivity(BlueLinkActivity.class).setup().get();
		// Collects every connect request the screen broadcasts from here on.
		List<String> connect = TestApp.listen("filter_blue_connect");
		screen.findViewById(R.id.search_blue).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());

		// The same unbonded watch is found twice and a bonded device once; the list must hold one
		// entry, so duplicates and bonded devices are both left out.
		found(screen, TestApp.WATCH, BluetoothDevice.BOND_NONE);
		found(screen, TestApp.WATCH, BluetoothDevice.BOND_NONE);
		found(screen, "00:11:22:33:44:66", BluetoothDevice.BOND_BONDED);
		ListView list = (ListView) screen.findViewById(R.id.search_list);
		assertEquals(1, list.getAdapter().getCount());
		// The progress view stays up because no discovery-finished broadcast has been sent.
		assertEquals(View.VISIBLE, screen.searchProgress.getVisibility());

		// Tapping the entry must send one connect broadcast, show the connecting layout, and
		// cancel the scan.
		shadowOf(list).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, connect.size());
		assertEquals(View.VISIBLE, screen.connectingLayout.getVisibility());
		assertTrue(!BluetoothAdapter.getDefaultAdapter().isDiscovering());

		// A failed connect must bring the device list back and show the failure toast.
		screen.sendBroadcast(new Intent("com.sunnorth.smartwatch.intent.connect_failed"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, screen.deviceListLayout.getVisibility());
		assertEquals(app().getString(R.string.blue_connect_failure), TestApp.toastText());

		// A successful connect closes the pairing screen.
		screen.sendBroadcast(new Intent("com.sunnorth.smartwatch.intent.connect_sucess"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void bluetoothOffShowsTheControlThatTurnsItOn() {
		// Bluetooth is turned off before the screen is built, so onCreate shows the turn-on
		// layout.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		BlueLinkActivity screen = Robolectric.buildActivity(BlueLinkActivity.class).setup().get();
		assertEquals(View.VISIBLE, screen.disabledLayout.getVisibility());
		screen.findViewById(R.id.open_blue).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(View.VISIBLE, screen.deviceListLayout.getVisibility());
	}

	@Test
	public void lostLinkOnAMonitoredScreenOpensThePairingScreenWithTheSavedWatch() {
		// A saved address is needed, or the reconnect row on the pairing screen stays hidden.
		com.ellelix.smartwatch.util.PrefsUtils.setString("bt_address", TestApp.WATCH, app());
		NetSetActivity screen = Robolectric.buildActivity(NetSetActivity.class).setup().get();
		screen.sendBroadcast(new Intent("com.sunnorth.smartwatch.intent.connect_lost"));
		shadowOf(Looper.getMainLooper()).idle();
		// The lost-link broadcast must make the monitored screen start BlueLinkActivity for a
		// result.
		Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(BlueLinkActivity.class.getName(), next.getComponent().getClassName());

		// The pairing screen is built from the intent that was actually started, so any extras it
		// carries reach onCreate.
		BlueLinkActivity relink = Robolectric.buildActivity(BlueLinkActivity.class, next).setup().get();
		List<String> connect = TestApp.listen("filter_blue_connect");
		relink.findViewById(R.id.old_ll).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, connect.size());
	}

	@Test
	public void savedBondedWatchReconnectsFromTheEntranceTile() throws Exception {
		com.ellelix.smartwatch.util.PrefsUtils.setString("bt_address", TestApp.WATCH, app());
		TestApp.watch();
		// The service must be running to act on the connect broadcast, the same way
		// TestApp.connectedWatch sets it up.
		TestApp.startService();
		EntranceActivity hub = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		hub.findViewById(R.id.blue_link).performClick();
		final BlueLinkActivity screen = Robolectric.buildActivity(BlueLinkActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		screen.findViewById(R.id.search_blue).performClick();
		found(screen, TestApp.WATCH, BluetoothDevice.BOND_BONDED);
		// The bonded watch is left out of the scan list, yet it stays reachable through the
		// saved-address row.
		assertEquals(0, ((ListView) screen.findViewById(R.id.search_list)).getAdapter().getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.old_ll).getVisibility());
		// The hub's intent has no "connect" extra, so the normal title is kept.
		assertEquals(app().getString(R.string.blue_link_title), ((TextView) screen.findViewById(R.id.blue_link_top)).getText().toString());

		screen.findViewById(R.id.old_ll).performClick();
		// The screen finishes only on the service's connect success broadcast, which needs the
		// watch to answer over the socket; that is why this waits instead of idling once.
		TestApp.waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		// After connecting, the shared store holds the watch's address.
		assertEquals(TestApp.WATCH, ServiceDataStore.getInstance(app()).getAddress());
	}

	@Test
	public void netSetShowsTheConnectedWatch() {
		NetSetActivity screen = Robolectric.buildActivity(NetSetActivity.class).setup().get();
		// With no address in the store, the status shows the not-connected text.
		assertEquals("未连接", ((TextView) screen.findViewById(R.id.netset_text_status)).getText().toString());
		ServiceDataStore.getInstance(app()).setAddress(TestApp.WATCH);
		// A new screen is built so the status is read after the address has been set.
		screen = Robolectric.buildActivity(NetSetActivity.class).setup().get();
		assertEquals(TestApp.WATCH, ((TextView) screen.findViewById(R.id.netset_text_status)).getText().toString());
	}
}
