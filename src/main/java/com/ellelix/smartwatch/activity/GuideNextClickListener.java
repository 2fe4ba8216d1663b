/*
 * Ends the guide: records first_use as true, opens EntranceActivity and finishes the guide so Back
 * does not return to it.
 */
package com.ellelix.smartwatch.activity;

import android.content.Intent;
import android.view.View;

import com.ellelix.smartwatch.util.PrefsUtils;

final class GuideNextClickListener implements View.OnClickListener {

	final GuideActivity activity;
	
	GuideNextClickListener(GuideActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		PrefsUtils.setBoolean("first_use", true, activity);
		Intent intent = new Intent(activity, EntranceActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
