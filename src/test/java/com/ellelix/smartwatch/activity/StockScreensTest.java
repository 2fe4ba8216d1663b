/*
 * Tests the stock list with its keypad and change screens, the push settings, and quote parsing,
 * using a local server from TestApp.Server. Screens that return results are driven by hand.
 * addStock and change take the intent the list started for a result, build the child screen from
 * it, click, and hand the child's result back with receiveResult. Checks cover three places a
 * stock appears: the ServiceDataStore list, the StockDao table and the rows in
 * show_stock_list_container. Some tests also check the frames a connected Watch receives.
 */
package com.ellelix.smartwatch.activity;

import static com.ellelix.smartwatch.TestApp.app;
import static com.ellelix.smartwatch.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.TestApp;
import com.ellelix.smartwatch.database.StockDao;
import com.ellelix.smartwatch.model.SportRow;
import com.ellelix.smartwatch.service.ServiceDataStore;
import com.ellelix.smartwatch.util.PrefsUtils;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import watch.Watch;

@RunWith(RobolectricTestRunner.class)
public class StockScreensTest {
	@Rule
	public final TestApp.Server local = new TestApp.Server();

	/** Types the code on the keypad screen StockActivity opened and returns it with OK. */
	private static void addStock(final StockActivity list, String code) throws Exception {
		// The keypad's buttons are found by the resource name "num_" plus each character, so every
		// digit in code maps to its button. Pressing OK sets the result that receiveResult passes
		// back to the list.
		list.findViewById(R.id.stock_option_button).performClick();
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		ActivityController<AddOptionalStock> keypad = Robolectric.buildActivity(AddOptionalStock.class, open).setup();
		for (char c : code.toCharArray()) {
			keypad.get().findViewById(app().getResources().getIdentifier("num_" + c, "id", app().getPackageName())).performClick();
		}
		keypad.get().findViewById(R.id.stock_add_ok).performClick();
		shadowOf(list).receiveResult(open, shadowOf(keypad.get()).getResultCode(), shadowOf(keypad.get()).getResultIntent());
	}

	private static List<SportRow> stocks() {
		return ServiceDataStore.getInstance(app()).getStocks();
	}

	/**
	 * Gives waitFor a condition that holds once the container has exactly count rows; waiting on
	 * it lets quote lookups finish before row text is read.
	 */
	private static Callable<Boolean> rows(final StockActivity list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) list.findViewById(R.id.show_stock_list_container)).getChildCount() == count;
			}
		};
	}

	/**
	 * Reads a text view inside the row-th child of the list; tv_time holds the stock name here.
	 */
	private static String rowText(StockActivity list, int row, int id) {
		return ((TextView) ((LinearLayout) list.findViewById(R.id.show_stock_list_container)).getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void addingAKnownCodeListsStoresAndSendsItAndAnUnknownOneIsRefused() throws Exception {
		Watch watch = TestApp.connectedWatch();
		StockActivity list = Robolectric.buildActivity(StockActivity.class).setup().get();
		// Code 600000 is stored with an "sh" prefix as sh600000, and the same code appears in the
		// "6/1" frame sent to the watch.
		addStock(list, "600000");
		waitFor(rows(list, 1));
		assertEquals("浦发银行", rowText(list, 0, R.id.tv_time));
		assertEquals("10.05", rowText(list, 0, R.id.tv_stockvalue));
		assertEquals("+1.52%", rowText(list, 0, R.id.tv_stockchange));
		assertEquals("sh600000", ((SportRow) StockDao.getStocks(app()).get(0)).getCode());
		waitFor(TestApp.received(watch, "6/1"));
		assertTrue(new String(watch.received.get(TestApp.frames(watch).indexOf("6/1")).data, "UTF-8").contains("sh600000"));

		// An unknown code is refused with the update_stock_fail toast, and the store still holds
		// only the first stock.
		addStock(list, "999999");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app().getString(R.string.update_stock_fail).equals(TestApp.toastText());
			}
		});
		assertEquals(1, stocks().size());
	}

	@Test
	public void quotesParseWhereTheLocaleWritesADecimalComma() {
		java.util.Locale locale = java.util.Locale.getDefault();
		// Switches the default locale to one that writes a decimal comma and restores it in
		// finally, so later tests keep the original. The expected 1.52 matches (10.05 - 9.90) /
		// 9.90 * 100 ≈ 1.515 from the quote's fourth and third fields.
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			java.util.ArrayList rows = com.ellelix.smartwatch.util.DataParser
					.parseItems("var hq_str_sh600000=\"浦发银行,10.00,9.90,10.05,10.20,9.80,10.04,10.05,1234567\";");
			assertEquals(1, rows.size());
			assertEquals(1.52f, ((SportRow) rows.get(0)).getChangePercent(), 0.001f);
		} finally {
			java.util.Locale.setDefault(locale);
		}
	}

	@Test
	public void anEleventhStockIsRefused() {
		// Ten stocks are put straight into the store. A click on add then shows the stock_max
		// toast and starts nothing.
		for (int i = 0; i < 10; i++) {
			SportRow row = new SportRow();
			row.setCode("sh60000" + i);
			row.setName("stock " + i);
			ServiceDataStore.getInstance(app()).addStock(row);
		}
		StockActivity list = Robolectric.buildActivity(StockActivity.class).setup().get();
		list.findViewById(R.id.stock_option_button).performClick();
		assertEquals(app().getString(R.string.stock_max), TestApp.toastText());
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}

	private static void change(StockActivity list, int row, int control) {
		((LinearLayout) list.findViewById(R.id.show_stock_list_container)).getChildAt(row).performClick();
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		ChangeOptionalStock screen = Robolectric.buildActivity(ChangeOptionalStock.class, open).setup().get();
		screen.findViewById(control).performClick();
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
	}

	@Test
	public void pinningAndDeletingChangeTheTableAndTheList() throws Exception {
		StockActivity list = Robolectric.buildActivity(StockActivity.class).setup().get();
		addStock(list, "600000");
		waitFor(rows(list, 1));
		addStock(list, "000001");
		waitFor(rows(list, 2));
		// Before pinning, the second row's top_line is hidden.
		assertEquals(View.GONE, ((LinearLayout) list.findViewById(R.id.show_stock_list_container)).getChildAt(1).findViewById(R.id.top_line).getVisibility());

		// Pinning row 1 (sz000001) moves it to the front of the store and the view, shows its
		// top_line and stores checked as 1 in the table.
		change(list, 1, R.id.stock_special);
		assertEquals("sz000001", stocks().get(0).getCode());
		assertEquals("平安银行", rowText(list, 0, R.id.tv_time));
		assertEquals(View.VISIBLE, ((LinearLayout) list.findViewById(R.id.show_stock_list_container)).getChildAt(0).findViewById(R.id.top_line).getVisibility());
		assertEquals(1, ((SportRow) StockDao.getStocks(app()).get(0)).getChecked());

		// Row 1 is now 600000; deleting it leaves one stock in the store, the table and the view.
		change(list, 1, R.id.stock_delete);
		assertEquals(1, stocks().size());
		assertEquals(1, StockDao.getStocks(app()).size());
		assertEquals(1, ((LinearLayout) list.findViewById(R.id.show_stock_list_container)).getChildCount());
	}

	@Test
	public void refreshUpdatesQuotesSendsAlertsAndStopsTheSpinner() throws Exception {
		Watch watch = TestApp.connectedWatch();
		final StockActivity list = Robolectric.buildActivity(StockActivity.class).setup().get();
		addStock(list, "000002");
		waitFor(rows(list, 1));
		SportRow row = stocks().get(0);
		// A zero price is shown as "--". The upper limit of 8.3 sits below the refreshed 8.40, and
		// the test then expects a "6/2" frame naming sz000002.
		row.setPrice(0);
		row.setUpperLimit(8.3f);
		StockDao.updateStockUp(app(), row);
		list.refreshStockList();
		assertEquals("--", rowText(list, 0, R.id.tv_stockvalue));

		list.findViewById(R.id.show_stock_refresh).performClick();
		// The progress bar shows right after the click; once it is gone, the stock_refresh_ok
		// toast and the new price are checked.
		assertEquals(View.VISIBLE, list.progressBar.getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.progressBar.getVisibility() == View.GONE;
			}
		});
		assertEquals(app().getString(R.string.stock_refresh_ok), TestApp.toastText());
		assertEquals("8.40", rowText(list, 0, R.id.tv_stockvalue));
		waitFor(TestApp.received(watch, "6/2"));
		assertTrue(new String(watch.received.get(TestApp.frames(watch).indexOf("6/2")).data, "UTF-8").contains("sz000002"));
	}

	@Test
	public void pushSettingsAreStoredOnlyOnOk() {
		StockSetActivity screen = Robolectric.buildActivity(StockSetActivity.class).setup().get();
		screen.findViewById(R.id.option_time_plane_3).performClick();
		screen.findViewById(R.id.stick_open).performClick();
		screen.findViewById(R.id.stock_config_back).performClick();
		// Leaving through back stores nothing; the same choices confirmed with OK store stock_time
		// 3, and the default of 1 shows that the 3 came from the save.
		assertFalse(app().getSharedPreferences("config", 0).contains("stock_time"));

		screen = Robolectric.buildActivity(StockSetActivity.class).setup().get();
		screen.findViewById(R.id.option_time_plane_3).performClick();
		screen.findViewById(R.id.stick_open).performClick();
		screen.findViewById(R.id.stock_config_ok_button).performClick();
		assertEquals(3, PrefsUtils.getInt("stock_time", 1, app()));
		assertFalse(PrefsUtils.getBoolean("stock_close", app()));
	}
}
