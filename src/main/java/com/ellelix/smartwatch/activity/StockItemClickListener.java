/*
 * Opens ChangeOptionalStock for the stock at the captured list index, passing it as a Serializable
 * extra named "stock". It uses request code 101 so that StockActivity rebuilds its rows on return.
 */
package com.ellelix.smartwatch.activity;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

final class StockItemClickListener implements View.OnClickListener{

	final StockActivity activity;
	
	final int position;
	
	StockItemClickListener(final StockActivity activity,final int position){
		this.activity=activity;
		this.position=position;
	}
	
	@Override
	public final void onClick(final View v) {
		final Intent intent=new Intent(activity,ChangeOptionalStock.class);
		intent.putExtra("stock", (Serializable) activity.dataStore.getStocks().get(position));
		activity.startActivityForResult(intent, 101);
	}
}
