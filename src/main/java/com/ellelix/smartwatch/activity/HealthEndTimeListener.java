/*
 * Receives the sleep end time from a time picker, stores hour and minute on HealthSetActivity, and
 * shows them joined by a colon through formatTwoDigits, unless they match the start text.
 */
package com.ellelix.smartwatch.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ellelix.smartwatch.widgets.FirstToast;

final class HealthEndTimeListener implements
		TimePickerDialog.OnTimeSetListener {

	final HealthSetActivity activity;

	HealthEndTimeListener(HealthSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		activity.sleepEndHour = hourOfDay;
		activity.sleepEndMinute = minute;
		String sleepText = new StringBuilder()
				.append(HealthSetActivity.formatTwoDigits(activity.sleepEndHour)).append(":")
				.append(HealthSetActivity.formatTwoDigits(activity.sleepEndMinute)).toString();
		// The fields are set before this check, so a rejected time still changes sleepEndHour and
		// sleepEndMinute while the label keeps its old text.
		if (!activity.sleepStartText.getText().toString().equals(sleepText))
			activity.sleepEndText.setText(sleepText);
		else
			FirstToast.showMessage(
					activity,
					activity.getResources().getString(
							2131296311), Toast.LENGTH_SHORT);
	}
}
