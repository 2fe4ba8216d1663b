/*
 * Does for a row's lower limit what the cost listener does for the upper limit. On focus loss it
 * writes the value to the row object, to the store list entry at the captured index and to the
 * database through StockDao.updateStockLoad.
 */
package com.ellelix.smartwatch.activity;

import android.view.View;
import android.widget.EditText;

import com.ellelix.smartwatch.database.StockDao;
import com.ellelix.smartwatch.model.SportRow;

final class StockTargetFocusListener implements View.OnFocusChangeListener {

	final StockActivity activity;
	
	final EditText targetInput;
	
	final SportRow stockItem;
	
	final int position;
	
	StockTargetFocusListener(final StockActivity activity,final EditText targetInput,final SportRow stockItem,final int position){
		this.activity=activity;
		this.targetInput=targetInput;
		this.stockItem=stockItem;
		this.position=position;
	}
	
	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		if(!hasFocus){
			// Empty text resets a nonzero lower limit to 0 and persists that. When the limit is
			// already 0, nothing is written.
			if(targetInput.getText().toString()==null||targetInput.getText().toString().equals("")){
				if(stockItem.getLowerLimit()!=0){
					stockItem.setLowerLimit(0);
					activity.dataStore.getStocks().get(position).setLowerLimit(0);
					StockDao.updateStockLoad(activity, stockItem);
				}
			}else{
				float newSetting=0;
				try{
					// A parse failure leaves 0, so "0" or "x" empties the field without changing
					// the stored limit. Entering "8" where the limit is 5 saves 8.
					newSetting=Float.parseFloat(targetInput.getText().toString());
				}catch(final Exception e){}
				if(newSetting==stockItem.getLowerLimit()||newSetting==0){
					if(newSetting==0){
						targetInput.setText("");
					}
					return;
				}else{
					stockItem.setLowerLimit(newSetting);
					activity.dataStore.getStocks().get(position).setLowerLimit(newSetting);
					StockDao.updateStockLoad(activity, stockItem);
				}
			}
		}
	}
}
