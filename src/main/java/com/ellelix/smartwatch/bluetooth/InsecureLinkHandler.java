/*
 * Handles the timeout posted 60 s ahead by connect(); if the link still isn't in state 3,
 * listening ends and state 5 is reported.
 */
package com.ellelix.smartwatch.bluetooth;

import android.os.Handler;
import android.os.Message;

import com.ellelix.smartwatch.util.Logger;

final class InsecureLinkHandler extends Handler {

	final InsecureBluetoothLink link;

	InsecureLinkHandler(InsecureBluetoothLink link) {

		this.link = link;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0:
			Logger.logInfo(" check state *********** " + link.state);
			if (link.state != 3) {
				if (link.acceptThread != null) {
					// Closing the server socket makes its blocked accept() throw, ending that
					// thread.
					link.acceptThread.cancel();
					link.acceptThread = null;
				}
				link.setState(5);
				Logger.logToFile("----- connection time out");
			}
			break;
		default:
			break;
		}
	}
}
