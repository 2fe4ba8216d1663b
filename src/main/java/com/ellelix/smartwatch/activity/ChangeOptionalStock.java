/*
 * Acts on one stock passed in as the "stock" extra. Pin toggles its checked flag in the table and
 * reloads the shared list from the table. Delete removes the stock from the table and from the
 * shared list. Both return RESULT_OK, while cancel closes the screen with no result.
 */
package com.ellelix.smartwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.database.StockDao;
import com.ellelix.smartwatch.model.SportRow;
import com.ellelix.smartwatch.service.ServiceDataStore;

import java.util.ArrayList;

/**
 * Options for one stock of the watch list: pin it to the top (the "checked" flag) or delete it.
 */
public class ChangeOptionalStock extends BlueMonitor implements OnClickListener {
	private SportRow stock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_stock);
		stock = (SportRow) getIntent().getSerializableExtra("stock");
		((TextView) findViewById(R.id.stock_change_name)).setText(stock.getName());
		((TextView) findViewById(R.id.stock_special)).setText(stock.getChecked() == 0 ? R.string.special_attention : R.string.special_attention_cancel);
		findViewById(R.id.stock_special).setOnClickListener(this);
		findViewById(R.id.stock_delete).setOnClickListener(this);
		findViewById(R.id.stock_change_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The list held by ServiceDataStore is edited in place, so anything else that holds it
		// sees the change.
		ArrayList<SportRow> stocks = ServiceDataStore.getInstance(this).getStocks();
		switch (v.getId()) {
		case R.id.stock_special:
			// Flips the flag between 0 and 1; a flag of 2, for example, becomes 0.
			stock.setChecked(stock.getChecked() == 0 ? 1 : 0);
			StockDao.updateChecked(this, stock);
			// The shared list takes the table's order again, pinned stocks first.
			stocks.clear();
			stocks.addAll(StockDao.getStocks(this));
			break;
		case R.id.stock_delete:
			StockDao.deleteStock(this, stock);
			ServiceDataStore.getInstance(this).removeStock(stock);
			break;
		// Cancel leaves without setting a result, so the caller sees no change.
		default:
			finish();
			return;
		}
		// Reached only after a pin toggle or a delete.
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
