/*
 * Polls stock quotes on a background loop and posts alert results to a handler. Each pass checks
 * the "stock_close" preference, the stockChange flag and a weekday 8:30–15:30 window. It then
 * reads saved codes from StockDao, fetches quotes over HTTP, merges them into ServiceDataStore and
 * sends the stocks with alerts as JSON in message 1006. stockChange forces one fetch outside the
 * window and is then cleared with a broadcast; halt or cancel ends the loop after the current
 * sleep.
 */
package com.ellelix.smartwatch.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ellelix.smartwatch.database.StockDao;
import com.ellelix.smartwatch.model.SportRow;
import com.ellelix.smartwatch.util.DataParser;
import com.ellelix.smartwatch.util.HttpUtil;
import com.ellelix.smartwatch.util.PrefsUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

public final class StockPollingThread extends BaseThread {

	private Context context;

	private Handler handler;

	private ArrayList stockList;

	private boolean running = true;

	private boolean stockChange;

	public StockPollingThread(Handler handler, Context context,
			boolean stockChange) {
		this.handler = handler;
		this.context = context;
		this.stockChange = stockChange;
	}

	/**
	 * Turns each SportRow into its JSON array form and collects them in list order into one JSON
	 * array string.
	 */
	private static String toJson(ArrayList result) {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < result.size(); i++) {
			SportRow row = (SportRow) result.get(i);
			jsonArray.put(row.toJsonArray());
		}
		return jsonArray.toString();
	}

	public void halt() {
		running = false;
	}

	/**
	 * Once running is false, results are dropped instead of posted, so a stopped thread sends
	 * nothing more.
	 */
	private void sendResult(Handler handler, String result) {
		if (running) {
			Message msg = new Message();
			msg.what = 1006;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	public synchronized void cancel() {
		running = false;
	}

	@Override
	public void run() {
		super.run();
		while (running) {
			boolean stockClose = PrefsUtils.getBoolean(
					"stock_close", context);
			if (stockClose || stockChange) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				int currentDay = calendar.get(Calendar.DAY_OF_WEEK);

				boolean chinaMarketOpenDay = (currentDay != Calendar.SUNDAY) && (currentDay != Calendar.SATURDAY);
				boolean chinaMarketOpenTime = false;

				int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
				int currentMinute = calendar.get(Calendar.MINUTE);
				
				//股市交易时间  //早8:30 --- 下15:30
				if (currentHour >= 8 && currentHour < 16) {
					// Hour 8 opens at minute 30, hours 9 to 14 are fully open and hour 15 closes
					// after minute 30; e.g. 15:30 is open and 15:31 is not.
					if(currentHour==8){
						chinaMarketOpenTime = currentMinute>=30;
					}else{
						if(currentHour>8 && currentHour<15){
							chinaMarketOpenTime = true;
						}else{
							chinaMarketOpenTime = currentMinute<=30;
						}
					}
				} 
					
				//交易日时间
				if (chinaMarketOpenDay && chinaMarketOpenTime || stockChange) {
					// A pending stockChange fetches even on weekends or outside trading hours.
					stockList = StockDao.getStocks(context);
					if (stockList == null || stockList.size() == 0) {
						sendResult(handler, "[]");
					} else {
						StringBuffer result = new StringBuffer();
						// Joins codes with commas and no trailing comma, e.g. two codes give "a,b"
						// for the list query.
						for (int i = 0; i < stockList.size(); i++) {
							SportRow row = (SportRow) stockList.get(i);
							result.append(row.getCode());
							if (i != stockList.size() - 1) {
								result.append(',');
							}
						}
						String url = "http://hq.sinajs.cn/list=" + result.toString();
						try {
							byte[] tempBody = HttpUtil.getBytes(url);
							String body = new String(tempBody, "gbk");
							ArrayList stocks = DataParser
									.parseItems(body);
							ServiceDataStore.getInstance(context)
									.mergeStocks(stocks, context);
							ArrayList newStocks = ServiceDataStore.getInstance(
									context).getStocksWithAlerts();

							// Results are posted only when "stock_close" is on. "stock_type"
							// remembers that the last post had alerts, so the "[]" clear is sent
							// just once after the alerts go away.
							if (stockClose) {
								if (newStocks.size() != 0) {
									String json = toJson(newStocks);
									PrefsUtils.setBoolean("stock_type", true,
											context);
									sendResult(handler, json);
								} else {
									if (PrefsUtils
											.getFlag("stock_type", context)) {
										sendResult(handler, "[]");
										PrefsUtils.setBoolean("stock_type", false,
												context);
									}
								}
							}
						} catch (Exception e) {
						}
					}
				}
			}
			if(stockChange){
				stockChange = false;
				context.sendBroadcast(new Intent("intent_stock_change"));
			}
			try {
				// The wait is five minutes times the "stock_time" preference, default 1; e.g. a
				// value of 3 waits 15 minutes.
				sleep(5 * 60 * 1000L * PrefsUtils.getInt(
						"stock_time", 1, context));
			} catch (InterruptedException e) {
			}
		}
	}
}
