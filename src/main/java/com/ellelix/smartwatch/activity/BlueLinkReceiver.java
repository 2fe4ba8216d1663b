/*
 * Drives the device-pairing screen from Bluetooth and watch-connection broadcasts, reading and
 * changing views and fields that the owning BlueLinkActivity exposes. Discovery results fill the
 * device adapter and swap the scan layout for a progress indicator, and the end of discovery swaps
 * them back. A connect-success broadcast closes the activity. A connect-failure broadcast returns
 * to the device list or to the Bluetooth-disabled layout.
 */
package com.ellelix.smartwatch.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ellelix.smartwatch.util.PrefsUtils;
import com.ellelix.smartwatch.widgets.FirstToast;

final class BlueLinkReceiver extends BroadcastReceiver {

	final BlueLinkActivity activity;
	
	BlueLinkReceiver(BlueLinkActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Bonded devices are skipped, so the list shows only devices that still need pairing.
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            	// The visibility check makes the layout swap happen once per scan, on the first
            	// unbonded device, not on every result.
            	if (activity.searchProgress.getVisibility() != View.VISIBLE) {
            		activity.searchProgress.setVisibility(View.VISIBLE);
            		activity.scanLayout.setVisibility(View.GONE);
            	}
                if (activity.deviceAdapter != null)
                	activity.deviceAdapter.addDevice(device);
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
        	BlueLinkActivity.finishDiscovery(activity);
        	activity.searchProgress.setVisibility(View.GONE);
        	activity.scanLayout.setVisibility(View.VISIBLE);
        } else if (action.equals("com.sunnorth.smartwatch.intent.connect_sucess")) {
        	// The first_contented flag is written only on the first successful connection; either
        	// branch closes the activity.
        	if (!PrefsUtils.getFlag("first_contented", activity)) {
        		PrefsUtils.setBoolean("first_contented", true, activity);
        		activity.finish();
        	} else {
        		activity.finish();
        	}
        } else if (action.equals("com.sunnorth.smartwatch.intent.connect_failed")) {
        	// Which layout comes back depends on whether the adapter is still on when the failure
        	// arrives.
        	if (activity.bluetoothAdapter.isEnabled()) {
        		activity.connectingLayout.setVisibility(View.GONE);
            	activity.deviceListLayout.setVisibility(View.VISIBLE);
        	} else {
        		activity.disabledLayout.setVisibility(View.VISIBLE);
            	activity.deviceListLayout.setVisibility(View.GONE);
        	}
        	FirstToast.showMessage(activity, activity.getResources().getString(2131296314), Toast.LENGTH_SHORT);
        }
    }

}
