/*
 * Static Android helpers that share no state: one builds and shows a full-screen loading dialog
 * from a layout, one checks the active network, and one tests whether text parses as JSON. They
 * can be called in any order.
 */
package com.ellelix.smartwatch.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellelix.smartwatch.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommonUtils {
	
	public static Dialog createLoadingDialog(DialogInterface.OnCancelListener oncl, Activity activity) {
		
		// The dialog is already shown when it is returned, so the caller keeps the reference only
		// to dismiss it or to react through the cancel listener.
		Dialog loadingDialog = new Dialog(activity, R.style.app_dialog_fullscreen);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = LayoutInflater.from(activity).inflate(R.layout.loading_transparent, null);
		loadingDialog.setContentView(v);
		TextView tv = (TextView)v.findViewById(R.id.loading_tip);
		tv.setVisibility(View.GONE);
		
		loadingDialog.setOnCancelListener(oncl);
		
		WindowManager.LayoutParams localLayoutParams = loadingDialog.getWindow().getAttributes();
        Display localDisplay = activity.getWindowManager().getDefaultDisplay();
        localLayoutParams.width = localDisplay.getWidth();
        localLayoutParams.height = localDisplay.getHeight();
        loadingDialog.getWindow().setAttributes(localLayoutParams);
		
		loadingDialog.show();
		
		return loadingDialog;
	}
	
	public static synchronized boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if(connectivity == null) {
			return false;
		} else {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if(info != null) {
				return info.isConnected();
			} else {
				return false;
			}
		}
	}
	
	
	/**
	 * Null is invalid. Other text passes if it parses as an object or, failing that, as an array,
	 * so "[1,2]" passes on the second try and "42" fails both.
	 */
	public static final boolean isJsonValid(final String str) {
		boolean valid = false;
		
		if (str != null) {
			try {
				new JSONObject(str);
				valid = true;
			} catch (JSONException ex){}
			
			if (!valid) {
				try {
					new JSONArray(str);
					valid = true;
				} catch (JSONException ex){}
			}
		}
		
		return valid;
	}
	
}
