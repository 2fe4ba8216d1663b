/*
 * Lists discovered Bluetooth devices, one row per device showing its hardware address. The list
 * given to the constructor is held rather than copied, so clearDevices and addDevice change the
 * caller's list too. Every change calls notifyDataSetChanged so the list view redraws.
 */
package com.ellelix.smartwatch.adapter;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.activity.BlueLinkActivity;

import java.util.ArrayList;

public final class BluetoothDeviceAdapter extends BaseAdapter {

    private ArrayList devices;
    private LayoutInflater inflater;
    private BlueLinkActivity activity;

    public BluetoothDeviceAdapter(BlueLinkActivity activity, ArrayList devices) {
        super();

        this.activity = activity;
        this.devices = devices;

        this.inflater = LayoutInflater.from(activity);
    }

    public final void clearDevices() {
        this.devices.clear();
        notifyDataSetChanged();
    }

    /**
     * Synchronized on the adapter, so two addDevice calls cannot interleave the duplicate check
     * and the add. Devices match by address string, and a repeat address only triggers a redraw.
     */
    public final synchronized void addDevice(BluetoothDevice device) {
        boolean isdup = false;
        for (int i = 0; i < this.devices.size(); ++i) {
            if (((BluetoothDevice) this.devices.get(i)).getAddress().equals(device.getAddress())) {
                isdup = true;
            }
        }

        if (!isdup) {
            this.devices.add(device);
        }
        notifyDataSetChanged();
    }

	@Override
	public final int getCount() {
		return this.devices.size();
	}

	@Override
	public final Object getItem(int i) {
		return this.devices.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated for every position and the passed view is ignored, so rows are
        // never recycled.
        View inflatedView = this.inflater.inflate(R.layout.bluetooth_device_list_row, null);

        ((TextView) inflatedView.findViewById(R.id.test_device_list_address)).setText(((BluetoothDevice) this.devices.get(i)).getAddress());

        return inflatedView;

    }

}
