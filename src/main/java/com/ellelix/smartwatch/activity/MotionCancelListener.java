/*
 * Dialog cancel listener for the motion screen that holds the activity reference but takes no
 * action on cancel.
 */
package com.ellelix.smartwatch.activity;

import android.content.DialogInterface;

final class MotionCancelListener implements DialogInterface.OnCancelListener {

	final MotionActivity activity;
	
	MotionCancelListener(MotionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {}
}
