package com.ellelix.smartwatch.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.ellelix.smartwatch.util.Logger;
import com.ellelix.smartwatch.util.MiscUtils;

import java.io.IOException;

/**
 * This thread runs while associated with a remote bluetooth device that the local one wants
 * to connect to. It initiates the outgoing connection, and will continue to run until
 * the connection either succeeds or fails.
 */
final class SecureConnectThread extends Thread {
    
    final SecureBluetoothLink link;
    private final BluetoothSocket socket;
    private final BluetoothDevice device;
    /**
     * At most 3 connect() attempts. cancel() sets this to -1, which stops the loop and marks the
     * attempt as abandoned.
     */
    private int retriesLeft = 3;

    @SuppressLint("NewApi")
	public SecureConnectThread(final SecureBluetoothLink link, final BluetoothDevice device) {
        this.link = link;
        this.device = device;
        BluetoothSocket tmp = null;
        try {
        	// For case 0, getMethod only checks that createRfcommSocket exists. If it is missing,
        	// the exception leaves socket null. Any other result also leaves it null.
        	switch (MiscUtils.isModelInList(link.context)) {
        	case 0:
        		device.getClass().getMethod("createRfcommSocket", int.class);
        		tmp = device.createRfcommSocketToServiceRecord(SecureBluetoothLink.SPP_UUID);
				break;
        	case 1:
        		tmp = device.createRfcommSocketToServiceRecord(SecureBluetoothLink.SPP_UUID);
				break;

			default:
				break;
			}
        } catch (Exception e1) {
		} 
        socket = tmp;
    }

    /** Cancels the connection attempt in progress. */
	public final synchronized void cancel() {
    	//stop the thread from retrying a connection attempt
    	retriesLeft = -1;
    }

    public final void closeSocket() {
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

        // Make a connection to the BluetoothSocket
        boolean socketConnected = false;

    	// Each failed attempt takes at least 5 s. Three quick failures therefore take about 15 s,
    	// well inside the 60 s timeout.
    	// Without a socket there is nothing to try, and the failure is reported at once.
    	while (socketConnected == false && retriesLeft > 0 && socket != null) {
    		long timeBeforeConnect = System.currentTimeMillis();

	        try {
	            // This is a blocking call and will only return on a
	            // successful connection or an exception
	        	Logger.logInfo("----- connect : " + retriesLeft);
	        	retriesLeft--;
	            socket.connect();
	            socketConnected = true;
	        } catch (IOException e) {
				long timeAfterFail = System.currentTimeMillis();
	        	if (timeAfterFail - timeBeforeConnect < 5000) {
	        		//failed quickly: wait out the rest of five seconds before the next attempt
	        		try {
	        			// Example: a failure after 1200 ms sleeps 3800 ms.
	        			this.sleep(5000 - (timeAfterFail - timeBeforeConnect));
	        		} catch (InterruptedException e1) {
	        			e1.printStackTrace();
	        		}
	        	}
			}
    	}
        
        if (socketConnected) {
            // A cancelled or replaced thread exits quietly so it cannot overwrite the newer
            // attempt's state.
            if (link.connectThread == null || retriesLeft < 0) {
				return;
			}
            // Reset the ConnectThread because we're done
            synchronized (link) {
            	link.connectThread = null;
            }
            
            link.connected(this.socket);
        } else {
            if (link.connectThread == null || retriesLeft < 0) {
				return;
			}
            // Reports failure at once instead of waiting for the 60 s timeout.
            link.setState(5);
            
            //make sure we didn't leave the socket open if the connection attempt failed
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    }
}
