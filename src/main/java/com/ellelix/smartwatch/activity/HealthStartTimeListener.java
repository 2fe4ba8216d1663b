/*
 * Receives the sleep start time from a time picker, stores hour and minute on HealthSetActivity,
 * and shows them joined by a colon through formatTwoDigits, unless they match the end text.
 */
package com.ellelix.smartwatch.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ellelix.smartwatch.widgets.FirstToast;

final class HealthStartTimeListener implements
		TimePickerDialog.OnTimeSetListener {

	final HealthSetActivity activity;

	HealthStartTimeListener(HealthSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		activity.sleepStartHour = hourOfDay;
		activity.sleepStartMinute = minute;
		String sleepText = new StringBuilder()
				.append(HealthSetActivity.formatTwoDigits(activity.sleepStartHour)).append(":")
				.append(HealthSetActivity.formatTwoDigits(activity.sleepStartMinute)).toString();
		// The fields are set before this check, so a rejected time still changes sleepStartHour
		// and sleepStartMinute while the label keeps its old text.
		if (!activity.sleepEndText.getText().toString().equals(sleepText))
			activity.sleepStartText.setText(sleepText);
		else
			FirstToast.showMessage(
					activity,
					activity.getResources().getString(
							2131296311), Toast.LENGTH_SHORT);
	}
}
