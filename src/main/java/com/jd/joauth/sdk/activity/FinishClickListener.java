/*
 * Click listener that finishes the JDAuthActivity it was given whenever its view is clicked.
 */
package com.jd.joauth.sdk.activity;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final JDAuthActivity activity;

	FinishClickListener(JDAuthActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		this.activity.finish();
	}
}
