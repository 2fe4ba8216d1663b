/*
 * A six-digit stock code keypad whose digit and delete keys edit a text field shared with a keypad
 * listener. OK sends the trimmed code back as the "stock" extra with RESULT_OK. If the field is
 * empty, OK only shows a toast and the screen stays open. Cancel closes the screen with no result
 * set.
 */
package com.ellelix.smartwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.widgets.FirstToast;

/**
 * Keypad for a stock code of up to six digits; OK hands the code back to StockActivity as "stock".
 */
public class AddOptionalStock extends BlueMonitor implements OnClickListener {
	/**
	 * The typed code, which OK reads back and trims.
	 */
	TextView stockText;

	/**
	 * The delete key is listed with the digits, so a short press on it goes to the same keypad
	 * listener, while a long press has its own listener.
	 */
	private static final int[] KEYS = { R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6,
			R.id.num_7, R.id.num_8, R.id.num_9, R.id.delete_button };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_stock);
		stockText = (TextView) findViewById(R.id.stock_code_text);
		// One listener serves every key in KEYS and works on this activity.
		StockKeypadListener keypad = new StockKeypadListener(this);
		for (int key : KEYS) {
			findViewById(key).setOnClickListener(keypad);
		}
		findViewById(R.id.delete_button).setOnLongClickListener(new AddOptionalStockLongClickListener(this));
		// Only OK and cancel come to onClick, so any click that is not OK is a cancel.
		findViewById(R.id.stock_add_ok).setOnClickListener(this);
		findViewById(R.id.stock_add_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.stock_add_ok) {
			String code = stockText.getText().toString().trim();
			if (code.length() == 0) {
				FirstToast.showMessage(this, getResources().getString(R.string.check_add_stock_number), Toast.LENGTH_SHORT);
				return;
			}
			// A cancel never reaches this line, so the caller then sees the default cancelled
			// result and no extra.
			setResult(RESULT_OK, new Intent().putExtra("stock", code));
		}
		finish();
	}
}
