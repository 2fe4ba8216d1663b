/*
 * Long-pressing the view this is attached to empties the activity's stockText field. Returning
 * false leaves the long press unconsumed.
 */
package com.ellelix.smartwatch.activity;

import android.view.View;

final class AddOptionalStockLongClickListener implements View.OnLongClickListener{

	final AddOptionalStock activity;
	
	AddOptionalStockLongClickListener(final AddOptionalStock activity){
		this.activity=activity;
	}
	
	@Override
	public final boolean onLongClick(final View v) {  
    	activity.stockText.setText("");
        return false;  
    }  
}
