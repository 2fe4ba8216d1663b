package com.ellelix.smartwatch.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Base of the Bluetooth connection managers that talk to the watch.
 */
public abstract class BluetoothLink {

    /**
     * Stop any connection attempt and close the sockets.
     */
    public abstract void stop();

    /**
     * Start the ConnectThread to initiate an outgoing connection.
     * @param device The device to be connected to
     */
    public abstract void connect(BluetoothDevice device);

    /**
     * Write to the ConnectedThread in an unsynchronized manner.
     * @param frame The frame to write
     */
    public abstract void write(byte[] frame);

    /**
     * Return the current connection state.
     * @return int
     */
    public abstract int getState();

    /**
     * Releases the connect and connected threads' sockets without touching the state or the
     * timeout message.
     */
    public abstract void closeSockets();
}
