package com.ellelix.smartwatch.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.ellelix.smartwatch.util.Logger;

import java.io.IOException;

/**
 * This thread runs while listening for incoming connections. It behaves
 * like a server-side client. It runs until a connection is accepted
 * (or until cancelled).
 */
final class InsecureAcceptThread extends Thread {
    final InsecureBluetoothLink link;
    
    // The local server socket
    private final BluetoothServerSocket serverSocket;

    @SuppressLint("NewApi")
	public InsecureAcceptThread(final InsecureBluetoothLink link) {
        this.link = link;
        BluetoothServerSocket tmp = null;

        // Create a new listening server socket
         try {
         	
            // If creating the listener fails, serverSocket stays null and run() keeps looping
            // without blocking until the state becomes 3.
            tmp = link.adapter.listenUsingInsecureRfcommWithServiceRecord("smart phone", InsecureBluetoothLink.SPP_UUID);
         } catch (IOException e) {
        	 Logger.logInfo("-----" + e.toString());
}

        serverSocket = tmp;
    }

    private boolean isExpectedDevice(final BluetoothDevice remote) {
        final BluetoothDevice expected = link.remoteDevice;
        // Compares addresses case-insensitively. A null on either side rejects the connection.
        return remote != null && expected != null && remote.getAddress() != null
                && remote.getAddress().equalsIgnoreCase(expected.getAddress());
    }

    public final void cancel() {
        try {
        	if (serverSocket != null) {
				serverSocket.close();
			}
        } catch (IOException e) {
        }
    }

    @Override
    public final void run() {
        setName("AcceptThread");
        BluetoothSocket socket = null;

        // Listen to the server socket if we're not connected
        while (link.state != 3) {
            try {
                // This is a blocking call and will only return on a successful connection or an exception
            	if (serverSocket != null) {
					socket = serverSocket.accept();
				}
            } catch (IOException e) {
                break;
            }
            
            // If a connection was accepted
            if (socket != null) {
                synchronized (link) {
                    switch (link.state) {
                    case 1:
                    case 2:
                        // Situation normal. Start the connection thread.
                    	if (isExpectedDevice(socket.getRemoteDevice())) {
                    		link.connected(socket);
                    	} else {
                    		try {
                    			socket.close();
                    		} catch (IOException e) {
                    		}
                    	}
                        break;
                    case 0:
                    case 3:
                        // Either not ready or already connected. Terminate new socket.
                        try {
                            socket.close();
                        } catch (IOException e) {
                        }
                        break;
                    case 5:
                        // Connection failed: drop the socket and this thread.
                        try {
                            socket.close();
                            // Closing the server socket ends this thread at its next accept().
                            link.acceptThread = null;
                            cancel();
                        } catch (IOException e) {
                        }
                        break;
                    }
                }
            }
        }
        
    }
}
