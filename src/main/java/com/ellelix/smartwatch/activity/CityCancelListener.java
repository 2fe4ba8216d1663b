/*
 * When the city-change progress dialog is cancelled, sends the city_cancle broadcast through the
 * activity held by the CityItemClickListener that created it.
 */
package com.ellelix.smartwatch.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class CityCancelListener implements DialogInterface.OnCancelListener {

	final CityItemClickListener listener;
	
	CityCancelListener(CityItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		Intent intent = new Intent("android.net.conn.city_cancle");
		listener.activity.sendBroadcast(intent);
	}

}
