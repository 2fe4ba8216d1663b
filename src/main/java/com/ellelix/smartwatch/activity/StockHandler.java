/*
 * Handles two message codes on the activity's thread. Code 100 rebuilds every stock row from the
 * store's list, as refreshStockList does. Code 103 shows the update-failure toast. Other codes are
 * ignored.
 */
package com.ellelix.smartwatch.activity;

import android.os.Handler;
import android.os.Message;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.widgets.FirstToast;

final class StockHandler extends Handler {

	final StockActivity activity;
	
	StockHandler(final StockActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			if(activity.stockContainer!=null){
				activity.stockContainer.removeAllViews();
				if(activity.dataStore.getStocks()!=null&&activity.dataStore.getStocks().size()!=0){
					for(int num=0;num<activity.dataStore.getStocks().size();num++){
						activity.addStockRow(num);
					}
				}
			}
			break;
		case 103:
			FirstToast.showMessage(activity, activity.getResources().getString(R.string.update_stock_fail), 0);
			break;
		default:
			break;
		}
	}
}
