/*
 * Cancel listener for a dialog on the sleep screen; it holds the activity but ignores
 * cancellation.
 */
package com.ellelix.smartwatch.activity;

import android.content.DialogInterface;

final class SleepCancelListener implements DialogInterface.OnCancelListener {

	final SleepActivity activity;
	
	SleepCancelListener(SleepActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {}
}
