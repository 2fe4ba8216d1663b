/*
 * A pairing screen with three layouts: Bluetooth off, the device list, and connecting. showDevices
 * picks between the first two. A scan fills BluetoothDeviceAdapter through BlueLinkReceiver.
 * Tapping a found device or the saved address goes through connect, which stops any running scan,
 * shows the connecting layout and broadcasts the address. The receiver also listens for the
 * service's connect success and failure broadcasts. It is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.ellelix.smartwatch.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.adapter.BluetoothDeviceAdapter;
import com.ellelix.smartwatch.util.PrefsUtils;

import java.util.ArrayList;

/**
 * Turns Bluetooth on, scans for watches not yet bonded and connects to the one picked, or to the
 * saved watch: the choice goes to CommunicateService as "filter_blue_connect". Closes once connected.
 */
public class BlueLinkActivity extends Activity implements OnClickListener, OnItemClickListener {
	BluetoothAdapter bluetoothAdapter;
	BluetoothDeviceAdapter deviceAdapter;
	View disabledLayout;
	View deviceListLayout;
	View connectingLayout;
	View scanLayout;
	View searchProgress;
	/**
	 * True while a scan started by this screen may still be running; connect reads it to decide
	 * whether to cancel discovery.
	 */
	private boolean discovering;
	private BlueLinkReceiver receiver;

	/**
	 * Static so code outside the activity can clear the scan flag; it always returns false.
	 */
	static boolean finishDiscovery(BlueLinkActivity activity) {
		activity.discovering = false;
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blue_link);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		disabledLayout = findViewById(R.id.open_rl);
		deviceListLayout = findViewById(R.id.search_rl);
		connectingLayout = findViewById(R.id.link_animation);
		scanLayout = findViewById(R.id.search_blue);
		searchProgress = findViewById(R.id.search_image);
		deviceAdapter = new BluetoothDeviceAdapter(this, new ArrayList());
		ListView list = (ListView) findViewById(R.id.search_list);
		list.setAdapter(deviceAdapter);
		list.setOnItemClickListener(this);
		findViewById(R.id.open_blue).setOnClickListener(this);
		scanLayout.setOnClickListener(this);
		findViewById(R.id.blue_back).setOnClickListener(this);
		findViewById(R.id.old_ll).setOnClickListener(this);

		// The saved watch (bonded, so a scan never lists it) is offered for a one-tap reconnect.
		String saved = PrefsUtils.getString("bt_address", "", this);
		if (saved.length() > 0) {
			// The "connect" extra, when it equals "connect", swaps the title for the lost-link
			// text.
			if ("connect".equals(getIntent().getStringExtra("connect"))) {
				((TextView) findViewById(R.id.blue_link_top)).setText(R.string.blue_lost);
			}
			((TextView) findViewById(R.id.old_address)).setText(saved);
			findViewById(R.id.old_ll).setVisibility(View.VISIBLE);
		}
		// Either the turn-on control or the device list is shown, following whether the adapter is
		// enabled right now.
		showDevices(bluetoothAdapter.isEnabled());

		receiver = new BlueLinkReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Besides scan results, the receiver hears the service's connect success and failure
		// broadcasts.
		filter.addAction("com.sunnorth.smartwatch.intent.connect_sucess");
		filter.addAction("com.sunnorth.smartwatch.intent.connect_failed");
		registerReceiver(receiver, filter);
	}

	private void showDevices(boolean enabled) {
		disabledLayout.setVisibility(enabled ? View.GONE : View.VISIBLE);
		deviceListLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
		connectingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_blue:
			// enable() only starts turning the radio on, yet the list is shown at once.
			bluetoothAdapter.enable();
			showDevices(true);
			break;
		case R.id.search_blue:
			deviceAdapter.clearDevices();
			// startDiscovery returns false when no scan could start, which leaves the flag false,
			// so connect then skips cancelDiscovery.
			discovering = bluetoothAdapter.startDiscovery();
			searchProgress.setVisibility(View.VISIBLE);
			scanLayout.setVisibility(View.GONE);
			break;
		case R.id.old_ll:
			connect(((TextView) findViewById(R.id.old_address)).getText().toString());
			break;
		case R.id.blue_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		connect(((BluetoothDevice) deviceAdapter.getItem(position)).getAddress());
	}

	/**
	 * Any running scan is stopped before the address is handed on, because discovery on Android
	 * slows a new connection.
	 */
	private void connect(String address) {
		if (discovering) {
			bluetoothAdapter.cancelDiscovery();
			discovering = false;
		}
		((TextView) findViewById(R.id.link_address)).setText(address);
		deviceListLayout.setVisibility(View.GONE);
		connectingLayout.setVisibility(View.VISIBLE);
		// The extra key is spelled "bule_address", and the receiving side must use the same
		// spelling.
		sendBroadcast(new Intent("filter_blue_connect").putExtra("bule_address", address));
	}

	@Override
	protected void onDestroy() {
		// This undoes the registration made in onCreate; cancelDiscovery is called even when no
		// scan is running.
		unregisterReceiver(receiver);
		bluetoothAdapter.cancelDiscovery();
		super.onDestroy();
	}
}
