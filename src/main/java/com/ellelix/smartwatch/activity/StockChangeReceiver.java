/*
 * On the intent_stock_change broadcast, ends the stock refresh on StockActivity. It hides the
 * progress bar, brings back the refresh button, shows a toast and reloads the stock list. Other
 * actions are ignored.
 */
package com.ellelix.smartwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ellelix.smartwatch.widgets.FirstToast;

final class StockChangeReceiver extends BroadcastReceiver {

	final StockActivity activity;

	StockChangeReceiver(StockActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("intent_stock_change")) {
			activity.progressBar.setVisibility(View.GONE);
			activity.refreshButton.setVisibility(View.VISIBLE);
			FirstToast.showMessage(activity, activity.getResources().getString(2131296326), Toast.LENGTH_SHORT);
			activity.refreshStockList();
		}
	}

}
