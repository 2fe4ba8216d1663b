/*
 * When the dialog is cancelled, this shows the failure message and hides the download button. It
 * also clears the pending flag, so the handler ignores a check result that arrives later.
 */
package com.ellelix.smartwatch.activity;

import android.content.DialogInterface;
import android.view.View;

final class NewVersionCancelListener implements DialogInterface.OnCancelListener {

	final NewVersionActivty activity;
	
	NewVersionCancelListener(NewVersionActivty activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.latestVersionText.setText("获取版本失败！");
		activity.downloadButton.setVisibility(View.GONE);
		NewVersionActivty.clearCheckPending(activity);
	}
}
