package com.ellelix.smartwatch.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.ellelix.smartwatch.util.MiscUtils;
import com.ellelix.smartwatch.util.PrefsUtils;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * This thread runs while associated with a remote bluetooth device that the
 * local one wants to connect to. It initiates the outgoing connection, and will
 * continue to run until the connection either succeeds or fails.
 */
final class InsecureConnectThread extends Thread {

	final InsecureBluetoothLink link;
	private final BluetoothSocket socket;
	private final BluetoothDevice device;

	@SuppressLint("NewApi")
	public InsecureConnectThread(final InsecureBluetoothLink link, final BluetoothDevice device) {
		this.link = link;
		this.device = device;
		BluetoothSocket tmp = null;
		try {
			// Case 0 uses the hidden createInsecureRfcommSocket through reflection, with channel
			// 0x0b (11) instead of an SDP lookup. Other results leave socket null.
			switch (MiscUtils.isModelInList(this.link.context)) {
			case 0:
				Method m = device.getClass().getMethod("createInsecureRfcommSocket", int.class);
				tmp = (BluetoothSocket) m.invoke(device, 0x0b);
				break;
			case 1:
				tmp = device.createInsecureRfcommSocketToServiceRecord(InsecureBluetoothLink.SPP_UUID);
				break;

			default:
				break;
			}
		} catch (Exception e) {

		}
		socket = tmp;
	}

	/** Cancels the connection attempt in progress. */
	public final void cancel() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
	}

	@Override
	public final void run() {
		setName("ConnectThread");

		// Cancel discovery before connecting
		link.adapter.cancelDiscovery();

		try {
			// This is a blocking call and will only return on a
			// successful connection or an exception
			if (socket != null) {
				// A null socket skips the connect but still goes through the 10 s wait below.
				socket.connect();
			}
		} catch (IOException e) {
			// The failure is not reported. The 60 s timeout or an incoming connection decides the
			// outcome.
			if (link.state != 3) {
				// Close the socket
				try {
					socket.close();
				} catch (IOException e2) {

				}
			}
			return;
		}

		// Keep the connection for ten seconds, then remember the device and close it
		try {
			// The outgoing link only records the address as true in prefs and is then closed. The
			// working connection is expected through the accept thread.
			this.sleep(10000);
			if (socket != null) {
				if (socket.isConnected()) {
					PrefsUtils.setBoolean(device.getAddress(), true, link.context);
					this.cancel();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Reset the ConnectThread because we're done
		synchronized (link) {
			// A newer thread installed by connect() keeps its place.
			if (link.connectThread == this) {
				link.connectThread = null;
			}
		}
	}
}
