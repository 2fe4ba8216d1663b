package com.ellelix.smartwatch.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelix.smartwatch.R;

public class FirstToast extends Toast {

	public FirstToast(Context context) {
		super(context);
	}
	
	/**
	 * The duration argument may be left out; whatever is passed is replaced with the short length.
	 */
	public static void showMessage(Context context, String message, int... duration){
		// the toast is always shown with the short duration
		makeText(context, message, Toast.LENGTH_SHORT).show();
	} 

	/**
	 * Uses the toast_first layout, centred vertically, in place of the platform look.
	 */
	public static Toast makeText(Context context, CharSequence text, int duration){
		Toast toast = new Toast(context);
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflate.inflate(R.layout.toast_first, null);
		TextView tv = ((TextView) view.findViewById(R.id.tv_toast_text));
		tv.setText(text);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(duration);
		return toast;
	}
}
