/*
 * Routes broadcasts to the owning CommunicateService. It compares the intent action with a fixed
 * set of strings and returns after the first branch that handles it. Each branch reads its extras
 * and then works only through service fields and methods: it drops queued packets before a
 * connect, closes Bluetooth sockets, replaces the weather or reminder thread, sends a stock row or
 * the current time to the device, or starts a refresh. Other non-null actions are logged and
 * otherwise ignored.
 */
package com.ellelix.smartwatch.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellelix.smartwatch.model.Memo;
import com.ellelix.smartwatch.model.SportRow;
import com.ellelix.smartwatch.util.Logger;
import com.ellelix.smartwatch.util.TimeUtils;

import org.json.JSONArray;

final class CommunicateReceiver extends BroadcastReceiver
{
	/**
	 * The owning service. Every branch reads and replaces its fields directly, so the receiver
	 * keeps no state of its own.
	 */
	final CommunicateService service;

	CommunicateReceiver(CommunicateService service)
	{
		super();
		this.service = service;
	}

	public final void onReceive(Context context, Intent intent)
	{
		// The action is compared with equals on the literal side first, but the later branches
		// call action.equals, so a null action reaches them only if no earlier literal matched.
		String action = intent.getAction();
		Logger.logToFile(action);
		if ("filter_blue_connect".equals(action))
		{
			if (service.dataStore != null)
			{
				// Drops the packets queued for the previous link before connecting to the address
				// carried in the intent.
				service.dataStore.clearRecords();
			}
			String address = intent.getStringExtra("bule_address");
			service.connectDevice(address);
		}
		else
		{
			if ("android.intent.action.SCREEN_OFF".equals(action))
			{
				// Sockets are closed only on hardware type 1. ServiceDataStore derives that value
				// when the board name contains mt or MT.
				if (service.dataStore.getHardwareType() == 1 && service.btConnection != null)
				{
					service.btConnection.closeSockets();
				}
				return;
			}
			if ("android.net.conn.city_change".equals(action))
			{
				Memo memo = (Memo)intent.getSerializableExtra("city");
				String cityKey = memo.getContent();
				String cityName = memo.getTitle();
				String districtCode = memo.getTitle();
				// The running weather thread is stopped and released first. cancel only clears its
				// loop flag, so the old thread may still finish its current sleep.
				if (service.weatherTask != null)
				{
					service.weatherTask.cancel();
					service.weatherTask = null;
				}
				// The two booleans set the new thread's enabled to true and notifying to false,
				// matching the order of the WeatherThread constructor parameters.
				service.weatherTask = new WeatherThread(service.handler, cityKey, cityName, districtCode, context, true, false);
				service.weatherTask.start();
				return;
			}
			if ("android.net.conn.city_cancle".equals(action))
			{
				if (service.weatherTask != null)
				{
					service.weatherTask.cancel();
					service.weatherTask = null;
				}
				// Weather polling is restarted only while the connection reports state 3.
				if (service.btConnection.getState() == 3)
				{
					service.startWeatherTask(false);
				}
				return;
			}
			if ("intent_userinfo_change".equals(action))
			{
				service.sendProfile();
				return;
			}
			if ("filter_stock_add_content".equals(action))
			{
				SportRow stock = (SportRow)intent.getSerializableExtra("stock");
				// A row with a null or empty code is not sent; control then falls out of the if
				// chain and the method ends.
				if (stock != null && stock.getCode() != null && !stock.getCode().equals(""))
				{
					// The row's own array is wrapped in an outer array, so the payload is a
					// one-element JSON array of arrays, encoded with the platform default charset.
					JSONArray rows = new JSONArray();
					rows.put(stock.toJsonArray());
					String json = rows.toString();
					byte data[] = json.getBytes();
					service.sendData((short)6, 1, data);
					return;
				}
			}
			else
			{
				// Clock and time-zone changes both go to the else branch, which pushes the current
				// time. Every other action is tested against the remaining literals.
				if (!action.equals("android.intent.action.TIME_SET") && !action.equals("android.intent.action.TIMEZONE_CHANGED"))
				{
					if (action.equals("intent_weibo_type_change"))
					{
						// The previous reminder thread is stopped and dropped so that only the new
						// one runs.
						if (service.reminderTask != null)
						{
							service.reminderTask.setRunning(false);
							service.reminderTask = null;
						}
						service.reminderTask = new WeiboTimelineThread(service.handler, context);
						service.reminderTask.setRunning(true);
						service.reminderTask.start();
						return;
					}
					if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED"))
					{
						if (service.dataStore != null && service.dataStore.getHardwareType() == 1)
						{
							// initBluetooth runs before the adapter state is read just below, and
							// that read relies on bluetoothAdapter being set.
							service.initBluetooth();
							if ((service.bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF || service.bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) && service.btConnection != null)
							{
								Logger.logToFile("-----:mtk hard check bluetooth state   and  hand close   type" + service.bluetoothAdapter.getState());
								service.btConnection.closeSockets();
								return;
							}
						}
						return;
					}
					if (action.equals("intent_refresh_stock"))
					{
						service.startStockPolling(true);
						return;
					}
					if (action.equals("weather_refish"))
					{
						service.startWeatherTask(true);
						return;
					}
					if (action.equals("intent_refresh_health"))
					{
						// A missing key_action_type extra becomes 0.
						int actionType = intent.getIntExtra("key_action_type", 0);
						CommunicateService.requestHealthData(service, actionType);
						return;
					}
				} else
				{
					long now = System.currentTimeMillis();
					// Whenever the clock or time zone changes, the device gets the phone's current
					// time as formatted by TimeUtils.
					String time = TimeUtils.formatDateTime(now);
					byte data[] = time.getBytes();
					service.sendData((short)2, 7, data);
					return;
				}
			}
		}
	}
}
