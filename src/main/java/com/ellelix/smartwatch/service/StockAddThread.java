/*
 * Runs one stock lookup off the main thread. It builds a quote URL for the code, fetches and
 * parses the response, and takes the first entry with a non-empty code and name for which addStock
 * returns false. That entry is inserted into the stock table, broadcast as
 * filter_stock_add_content, and reported to the handler as message 100. If no entry qualifies, or
 * any exception occurs, message 103 is posted.
 */
package com.ellelix.smartwatch.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.ellelix.smartwatch.database.DatabaseHelper;
import com.ellelix.smartwatch.model.SportRow;
import com.ellelix.smartwatch.util.DataParser;
import com.ellelix.smartwatch.util.HttpUtil;
import com.ellelix.smartwatch.util.Logger;

import java.util.ArrayList;

public final class StockAddThread extends Thread {

	private Context context;
	private Handler handler;
	private String stockCode;

	public StockAddThread(Handler h, Context c, String s){
		stockCode = s;
		context = c;
		handler = h;
	}

	@Override
	public final void run() {
		super.run();
		Logger.logToFile("add stock :" + stockCode);

		boolean ok=false;
		boolean isUsable=true;

		StringBuffer codeBuilder = new StringBuffer();	
		// Codes longer than four characters that start with 000 get only the sz prefix; any other
		// code is requested under both sh and sz, for example 600000 becomes sh600000,sz600000.
		if(stockCode.length()>4&&(stockCode.substring(0, 3).equals("000"))){
			
		}else{
			codeBuilder.append("sh");
			codeBuilder.append(stockCode);
			codeBuilder.append(",");
		}
		codeBuilder.append("sz");
		codeBuilder.append(stockCode);
		String url = "http://hq.sinajs.cn/list="+ codeBuilder.toString();

		try {	
			// The response body is decoded as GBK before parsing.
			String lastline = new String(HttpUtil.getBytes(url), "gbk");
			ArrayList<SportRow> resultList = DataParser.parseItems(lastline);
			for(int i=0;i<resultList.size();i++){
				SportRow result=resultList.get(i);
				if(result.getCode()!=null&&!result.getCode().equals("")&&result.getName()!=null&&!result.getName().equals("")){
					isUsable=ServiceDataStore.getInstance(context).addStock(result);
					// A false result from addStock triggers the save, broadcast and success
					// message; only the first usable entry is added.
					if(!isUsable){
						saveToDB(result);

						Intent intent = new Intent();
						intent.setAction("filter_stock_add_content");
						intent.putExtra("stock", result);
						context.sendBroadcast(intent);

						sendResult(100);
						ok=true;
						break;
					}
				}
			}
			// Also reached when the parser returns an empty list.
			if(!ok)sendResult(103);
		} catch (Exception e) {
			sendResult(103);
		}	
	}



	/**
	 * Insert errors are swallowed, so the broadcast and message 100 still follow.
	 */
	private void saveToDB(SportRow result) {
		try{
			SQLiteDatabase db = DatabaseHelper.getDatabase(context);
			ContentValues values = new ContentValues();
			values.put("id", result.getCode());
			values.put("name", result.getName());
			values.put("stock_or", result.getChangePercent());
			values.put("price", result.getPrice());
			values.put("trading", result.getVolume());
			values.put("checked", result.getChecked());
			values.put("stock_up", result.getUpperLimit());
			values.put("stock_load", result.getLowerLimit());
			db.insert("stock", null,values);
			db.close();
		}
		catch(Exception e){
		}
	}

	/**
	 * Posts an empty Message whose what field carries the status code, 100 or 103.
	 */
	private void sendResult(int status)
	{
		Message msg=new Message();
		msg.what=status;
		handler.sendMessage(msg);
	}

}
