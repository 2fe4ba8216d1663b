package com.ellelix.smartwatch.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.ellelix.smartwatch.service.ServiceDataStore;
import com.ellelix.smartwatch.util.Logger;

import java.util.UUID;

/**
 * Listens for incoming connections and initiates outgoing insecure RFCOMM connections.
 * State changes and received frames are passed on through a handler.
 */
public final class InsecureBluetoothLink extends BluetoothLink {

	final BluetoothAdapter adapter;
	final Handler handler;
	private Handler timeoutHandler;
	int state;
	InsecureConnectThread connectThread;
	/**
	 * Listens for the watch connecting back. It is restarted on every connect() and cancelled once
	 * connected or timed out.
	 */
	InsecureAcceptThread acceptThread;
	private InsecureConnectedThread connectedThread;
	/**
	 * Only an incoming connection from this device's address is accepted by the accept thread.
	 */
	BluetoothDevice remoteDevice;

	static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	Context context;

	private static InsecureBluetoothLink instance = null;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The context used to store the connection data
	 * @param handler
	 *            A Handler to send state changes and received frames to
	 */
	private InsecureBluetoothLink(final Context context, final Handler handler) {
		timeoutHandler = new InsecureLinkHandler(this);
		adapter = BluetoothAdapter.getDefaultAdapter();
		state = 0;
		this.handler = handler;
		this.context = context;
	}

	public static InsecureBluetoothLink getInstance(final Context context, final Handler handler) {
		if (instance == null || instance.handler != handler) {
			instance = new InsecureBluetoothLink(context, handler);
		}
		return instance;
	}

	/**
	 * Set the current state of the connection
	 * 
	 * @param state
	 *            An integer defining the current connection state
	 */
	synchronized void setState(final int state) {
		Logger.logInfo(" set state ************** " + state);
		this.state = state;

		ServiceDataStore dataStore = ServiceDataStore.getInstance(context);
		dataStore.setSortType(this.state);

		// Give the new state to the Handler
		handler.obtainMessage(3001, state, -1).sendToTarget();
	}

	/**
	 * Stop the connection attempt and the current connection.
	 */
	@Override
	public final void stop() {
		// Drops any pending 60-second timeout so a stopped link is not later reported as failed.
		timeoutHandler.removeMessages(0);
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
	}

	/**
	 * Start the ConnectThread to initiate an outgoing connection.
	 * 
	 * @param device
	 *            The device to be connected to
	 */
	@Override
	public final synchronized void connect(final BluetoothDevice device) {
		Logger.logInfo(" start to connect to remote device ************** " + device);

		// Cancel any thread attempting to make a connection (state 2: connecting)
		if (state == 2) {
			if (connectThread != null) {
				// For this link cancel() closes the socket, so the old connect thread's blocking
				// connect() ends.
				connectThread.cancel();
				connectThread = null;
			}
		}

		// Cancel the thread that is currently running a connection
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}

		// Start the thread to connect with the given device and a fresh listening thread
		remoteDevice = device;
		connectThread = new InsecureConnectThread(this, device);
		connectThread.start();
		if (acceptThread == null) {
			acceptThread = new InsecureAcceptThread(this);
			acceptThread.start();
		} else {
			// Closing the old server socket makes its accept() throw, ending that thread's loop.
			acceptThread.cancel();
			acceptThread = null;
			acceptThread = new InsecureAcceptThread(this);
			acceptThread.start();
		}

		setState(2);
		// Report a failure if not connected within 60 seconds
		timeoutHandler.removeMessages(0);
		timeoutHandler.sendEmptyMessageDelayed(0, 60000L);
	}

	/**
	 * Start the ConnectedThread to begin managing a Bluetooth connection.
	 * 
	 * @param socket
	 *            The BluetoothSocket on which the connection was made
	 */
	public final synchronized void connected(final BluetoothSocket socket) {
		// Cancel the thread that completed the connection
		if (connectThread != null) {
			// This closes the outgoing socket, even if the link was made through the accept
			// thread.
			connectThread.cancel();
			connectThread = null;
		}

		// Cancel the thread that is currently running a connection
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}

		// Once connected, no further incoming connections are accepted.
		if (acceptThread != null) {
			acceptThread.cancel();
			acceptThread = null;
		}
		// Start the thread to manage the connection and perform transmissions
		connectedThread = new InsecureConnectedThread(this, socket);
		connectedThread.start();
		// Cancels the timeout so state 3 is not replaced by 5.
		timeoutHandler.removeMessages(0);

		setState(3);
	}

	/**
	 * Write to the ConnectedThread in an unsynchronized manner.
	 * 
	 * @param frame
	 *            The frame to write
	 */
	@Override
	public final void write(final byte[] frame) {
		InsecureConnectedThread connThread;

		// Synchronize a copy of the ConnectedThread
		synchronized (this) {
			Logger.logInfo(" send reliable frame 5 ****************" + frame);

			// Frames sent while not connected, or after the sockets were closed, are dropped after logging.
			if (state != 3 || connectedThread == null) {
				Logger.logInfo(" CONNECTION STATE FALSE " + state);
				return;
			}
			connThread = connectedThread;
		}
		// Perform the write unsynchronized
		connThread.write(frame);
	}

	/**
	 * Return the current connection state.
	 * 
	 * @return int
	 */
	@Override
	public final synchronized int getState() {
		return state;
	}

	@Override
	public final void closeSockets() {
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
	}
}
