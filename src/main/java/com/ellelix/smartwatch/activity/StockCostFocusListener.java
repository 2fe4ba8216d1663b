/*
 * Saves a row's upper limit when its text field loses focus. The value is written to the row
 * object, to the matching entry of the store's stock list and to the database through
 * StockDao.updateStockUp.
 */
package com.ellelix.smartwatch.activity;

import android.view.View;
import android.widget.EditText;

import com.ellelix.smartwatch.database.StockDao;
import com.ellelix.smartwatch.model.SportRow;

final class StockCostFocusListener implements View.OnFocusChangeListener{

	final StockActivity activity;
	
	final EditText costInput;
	
	final SportRow stockItem;
	
	final int position;
	
	StockCostFocusListener(final StockActivity activity,final EditText costInput,final SportRow stockItem,final int position){
		this.activity=activity;
		this.costInput=costInput;
		this.stockItem=stockItem;
		this.position=position;
	}
	
	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		if(!hasFocus){
			// Empty text resets a nonzero limit to 0 and persists that. A limit already at 0 is
			// not rewritten.
			if(costInput.getText().toString()==null||costInput.getText().toString().equals("")){
				if(stockItem.getUpperLimit()!=0){
					stockItem.setUpperLimit(0);
					activity.dataStore.getStocks().get(position).setUpperLimit(0);
					StockDao.updateStockUp(activity, stockItem);
				}
			}else{
				float newSetting=0;
				try{
					// Unparseable text leaves newSetting at 0, so "abc" or "0" only empties the
					// field and keeps the stored limit. Entering "12.5" where the limit is 10
					// saves 12.5.
					newSetting=Float.parseFloat(costInput.getText().toString());
				}catch(final Exception e){}
				
				if(newSetting==stockItem.getUpperLimit()||newSetting==0){
					if(newSetting==0){
						costInput.setText("");
					}
					return;
				}else{
					stockItem.setUpperLimit(newSetting);
					activity.dataStore.getStocks().get(position).setUpperLimit(newSetting);
					StockDao.updateStockUp(activity, stockItem);
				}
			}
		}
	}
}
