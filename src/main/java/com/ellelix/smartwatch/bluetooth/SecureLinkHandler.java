/*
 * Handles the 60 s timeout posted by connect(); if the link is not yet in state 3, state 5 is
 * reported.
 */
package com.ellelix.smartwatch.bluetooth;

import android.os.Handler;
import android.os.Message;

import com.ellelix.smartwatch.util.Logger;

final class SecureLinkHandler extends Handler {
	
	final SecureBluetoothLink link;

	SecureLinkHandler(SecureBluetoothLink link) {
		
		this.link = link;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0:
			Logger.logInfo(" check state *********** " + link.state);
			if (link.state != 3) {
				// The connect thread is not stopped here.
				link.setState(5);
				Logger.logToFile("----- connection time out");
			}
			break;
		default:
			break;
		}
	}
}
