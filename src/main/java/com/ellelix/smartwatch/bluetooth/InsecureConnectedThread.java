package com.ellelix.smartwatch.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.ellelix.smartwatch.service.ServiceDataStore;
import com.ellelix.smartwatch.util.Logger;
import com.ellelix.smartwatch.util.PrefsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * This thread runs during a connection with a remote device. It handles all
 * incoming and outgoing transmissions.
 */
final class InsecureConnectedThread extends Thread {

	final InsecureBluetoothLink link;
	private final BluetoothSocket socket;
	private final InputStream inputStream;
	private final OutputStream outputStream;

	public InsecureConnectedThread(final InsecureBluetoothLink link, final BluetoothSocket socket) {
		this.link = link;
		this.socket = socket;
		InputStream tmpIn = null;
		OutputStream tmpOut = null;

		// Get the BluetoothSocket input and output streams
		try {
			tmpIn = socket.getInputStream();
			tmpOut = socket.getOutputStream();
		} catch (IOException e) {
		}

		inputStream = tmpIn;
		outputStream = tmpOut;

		// add addr to prefs
		PrefsUtils.setString("bt_address", ServiceDataStore.getInstance(link.context).getAddress(),
				link.context);
	}

	@Override
	public final void run() {
		// One buffer is reused across reads; the handler gets a copy of just the bytes read.
		byte[] buffer = new byte[1024];
		int bytes;

		// Keep listening to the InputStream while connected
		while (true) {
			try {
				// Read from the InputStream
				bytes = inputStream.read(buffer);
				if (bytes < 0) {
					throw new IOException("end of stream");
				}

				// Send size and the read frame to the Handler
				link.handler.obtainMessage(3002, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
			} catch (IOException e) {
				// connection lost
				link.setState(4);
				break;
			}
		}
	}

	/**
	 * Write to the connected OutStream. Exception is never thrown.
	 * 
	 * @param frame
	 *            The frame to write
	 */
	public final void write(final byte[] frame) {
		try {
			// A write failure is logged only. It does not change the state.
			outputStream.write(frame);
		} catch (Exception e) {
			Logger.logInfo(" send reliable frame exception  **************** " + frame);
		}
	}

	public final void cancel() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

}
