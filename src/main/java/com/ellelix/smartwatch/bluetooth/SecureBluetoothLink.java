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
 * Initiates an outgoing secure RFCOMM connection to the watch and manages it.
 * State changes and received frames are passed on through a handler.
 */
public final class SecureBluetoothLink extends BluetoothLink {
    
	/**
	 * Created by getInstance, and again when a new service asks with its own handler.
	 */
	private static SecureBluetoothLink instance = null;
	
    final BluetoothAdapter adapter;
    final Handler handler;
    private Handler timeoutHandler;
    SecureConnectThread connectThread;
    private SecureConnectedThread connectedThread;
    /**
     * State values used here: 0 initial, 2 connecting, 3 connected, 4 connection lost, 5 failed or
     * timed out.
     */
    int state;
    Context context;

    /**
     * Serial Port Profile UUID. The watch must offer this service record.
     */
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Constructor.
     * @param context The context used to store the connection data
     * @param handler A Handler to send state changes and received frames to
     */
    private SecureBluetoothLink(final Context context, final Handler handler) {
    	timeoutHandler = new SecureLinkHandler(this);
        adapter = BluetoothAdapter.getDefaultAdapter();
        state = 0;
        this.handler = handler;
        this.context = context;
    }
    
    /**
     * Not synchronized, so two threads calling this first at the same time could each build an
     * instance.
     */
    public static SecureBluetoothLink getInstance(final Context context, final Handler handler) {
    	
    	if (instance == null || instance.handler != handler) {
    		instance = new SecureBluetoothLink(context, handler);
    	}
    	return instance;
    }

    /**
     * Set the current state of the connection
     * @param state An integer defining the current connection state
     */
    synchronized void setState(final int state) {
        Logger.logInfo(" set state ************** " + state);
    	this.state = state;
    	
    	// Every state change is also copied into the data store through setSortType.
    	ServiceDataStore dataStore = ServiceDataStore.getInstance(context);
		dataStore.setSortType(this.state);

        // Give the new state to the Handler
        handler.obtainMessage(3001, state, -1).sendToTarget();
    }

    /**
     * Stop the connection attempt and close the sockets.
     */
    @Override
    public final void stop() {
    	// Drops any pending 60-second timeout so a stopped link is not later reported as failed.
    	timeoutHandler.removeMessages(0);
    	
        if (connectThread != null) {
			connectThread.cancel();
		} 
        
        closeSockets();
    }

    /**
     * Start the ConnectThread to initiate an outgoing connection.
     * @param device The device to be connected to
     */
    @Override
    public final synchronized void connect(final BluetoothDevice device) {
        Logger.logInfo(" start to connect to remote device ************** " + device);

        // Cancel socket connecting thread (state 2: connecting)
        if (state == 2) {
            // Closing the socket makes a blocking connect() throw. The old thread then sees
            // connectThread changed and returns without reporting failure.
            if (connectThread != null) {
				connectThread.closeSocket();
				connectThread = null;
			}
        }
        
        // Cancel the thread that is currently running a connection
        if (connectedThread != null) { 
			connectedThread.cancel();
			connectedThread = null;
		}
        
        // Start the thread to connect with the given device
        connectThread = new SecureConnectThread(this, device);
        // The thread starts before setState(2). Its failure path still runs after this method
        // releases the lock, because it synchronizes on this link.
        connectThread.start();

        setState(2);
        // Report a failure if not connected within 60 seconds
        timeoutHandler.removeMessages(0);
    	// Message 0 is checked by SecureLinkHandler. Any state other than 3 at that point becomes
    	// 5.
    	timeoutHandler.sendEmptyMessageDelayed(0, 60000L);
    }

    /**
     * Start the ConnectedThread to begin managing a Bluetooth connection.
     * @param socket The BluetoothSocket on which the connection was made
     */
    public final synchronized void connected(final BluetoothSocket socket) {
        // Cancel the thread that completed the connection
        if (connectThread != null) { 
			// The connect thread has normally nulled this field already before calling here.
			connectThread.closeSocket();
			connectThread = null;
		}
        
        // Cancel the thread that is currently running a connection
        if (connectedThread != null) { 
			connectedThread.cancel();
			connectedThread = null;
		}
        
        // Start the thread to manage the connection and perform transmissions
        connectedThread = new SecureConnectedThread(this, socket);
        connectedThread.start();
        // Cancels the timeout so a successful connection is not overwritten with state 5.
        timeoutHandler.removeMessages(0);

        setState(3);
    }

    /**
     * Write to the ConnectedThread in an unsynchronized manner.
     * @param frame The frame to write
     */
    @Override
    public final void write(final byte[] frame) {
        SecureConnectedThread connThread;
        
        // Synchronize a copy of the ConnectedThread
        synchronized (this) {
        	Logger.logInfo(" send reliable frame 5 **************** " + frame);

            // Frames are dropped silently unless connected with a live socket. The caller gets no error.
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
     * @return int
     */
    @Override
    public final synchronized int getState() {
		return state;
	}

	@Override
	public final void closeSockets() {
		// Fields are changed without the link lock, unlike connect and connected.
		if (connectThread != null) {
			connectThread.closeSocket();
			connectThread = null;
		}
        if (connectedThread != null) {
        	connectedThread.cancel();
        	connectedThread = null;
        }
	}
}
