/*
 * Works as the on-screen keypad for the stock code field of AddOptionalStock. Each digit key
 * appends its digit to the text, and the delete key removes the last character. Every digit case
 * repeats the same length check, so the field tops out at six characters and further presses only
 * show a toast.
 */
package com.ellelix.smartwatch.activity;

import android.view.View;
import android.widget.Toast;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.widgets.FirstToast;

final class StockKeypadListener implements View.OnClickListener {

	final AddOptionalStock activity;
	
	StockKeypadListener(AddOptionalStock activity) {
		this.activity = activity;
	}

	
	@Override
	public final void onClick(View v) {
		// A view whose id is not one of the digit or delete keys matches no case and changes
		// nothing.
		switch (v.getId()) {
		case R.id.num_1:
			// The limit is checked on the trimmed length: at 5 characters the digit is still
			// added, making 6, and at 6 the press is refused.
			if (activity.stockText.getText().toString().trim().length() > 5) {
				FirstToast.showMessage(activity, activity.getResources().getString(2131296310), Toast.LENGTH_SHORT);
			} else {
				// The digit is appended to the untrimmed text, so any surrounding spaces stay in
				// the field.
				activity.stockText.setText(activity.stockText.getText().toString() + "1");
			}
			break;
		case R.id.num_2:
			if (activity.stockText.getText().toString().trim().length() > 5) {
				FirstToast.showMessage(activity, activity.getResources().getString(2131296310), Toast.LENGTH_SHORT);
			} else {
				activity.stockText.setText(activity.stockText.getText().toString() + "2");
			}
			break;
		case R.id.num_3:
			if (activity.stockText.getText().toString().trim().length() > 5) {
				FirstToast.showMessage(activity, activity.getResources().getString(2131296310), Toast.LENGTH_SHORT);
			} else {
				activity.stockText.setText(activity.stockText.getText().toString() + "3");
			}
			break;
		case R.id.num_4:
			if (activity.stockText.getText().toString().trim().length() > 5) {
				FirstToast.showMessage(activity, activity.getResources().getString(2131296310), Toast.LENGTH_SHORT);
			} else {
				activity.stockText.setText(activity.stockText.getText().toString() + "4");
			}
			break;
		case R.id.num_5:
			if (activity.stockText.getText().toString().trim().length() > 5) {
				FirstToast.showMessage(activity, activity.getResources().getString(2131296310), Toast.LENGTH_SHORT);
			} else {
				activity.stockText.setText(activity.stockText.getText().toString() + "5");
			}
			break;
		case R.id.num_6:
			if (activity.stockText.getText().toString().trim().length() > 5) {
				FirstToast.showMessage(activity, activity.getResources().getString(2131296310), Toast.LENGTH_SHORT);
			} else {
				activity.stockText.setText(activity.stockText.getText().toString() + "6");
			}
			break;
		case R.id.num_7:
			if (activity.stockText.getText().toString().trim().length() > 5) {
				FirstToast.showMessage(activity, activity.getResources().getString(2131296310), Toast.LENGTH_SHORT);
			} else {
				activity.stockText.setText(activity.stockText.getText().toString() + "7");
			}
			break;
		case R.id.num_8:
			if (activity.stockText.getText().toString().trim().length() > 5) {
				FirstToast.showMessage(activity, activity.getResources().getString(2131296310), Toast.LENGTH_SHORT);
			} else {
				activity.stockText.setText(activity.stockText.getText().toString() + "8");
			}
			break;
		case R.id.num_9:
			if (activity.stockText.getText().toString().trim().length() > 5) {
				FirstToast.showMessage(activity, activity.getResources().getString(2131296310), Toast.LENGTH_SHORT);
			} else {
				activity.stockText.setText(activity.stockText.getText().toString() + "9");
			}
			break;
		// The 0 key follows the same rule as 1 to 9, so a code may start with zero.
		case R.id.num_0:
			if (activity.stockText.getText().toString().trim().length() > 5) {
				FirstToast.showMessage(activity, activity.getResources().getString(2131296310), Toast.LENGTH_SHORT);
			} else {
				activity.stockText.setText(activity.stockText.getText().toString() + "0");
			}
			break;
		case R.id.delete_button:
			// Deletion works on the trimmed text, so besides dropping the last character it also
			// strips leading and trailing spaces; for example " 12 " becomes "1".
			String message = activity.stockText.getText().toString().trim();
			// Empty or one-character text is simply cleared, which also keeps substring from being
			// called with a negative end index.
			if (message.length() == 0 || message.length() == 1) {
				activity.stockText.setText("");
			} else {
				activity.stockText.setText(message.substring(0, message.length() - 1));
			}
			break;
		}
	}

}
