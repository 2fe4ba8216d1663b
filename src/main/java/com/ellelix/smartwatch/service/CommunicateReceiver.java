package com.ellelix.smartwatch.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellelix.smartwatch.model.Memo;
import com.ellelix.smartwatch.model.SportRow;
import com.ellelix.smartwatch.util.Logger;
import com.ellelix.smartwatch.util.TimeUtils;

import org.json.JSONArray;

/**
 * Routes broadcasts to the owning service; every branch after the first reads service fields
 * directly, so the service must be set up before this receiver is registered.
 */
final class CommunicateReceiver extends BroadcastReceiver
{
	final CommunicateService service;

	CommunicateReceiver(CommunicateService communicateservice)
	{
		super();
		service = communicateservice;
	}

	CommunicateReceiver(CommunicateService communicateservice, byte byte0)
	{
		this(communicateservice);
	}

	public final void onReceive(Context context, Intent intent)
	{
		// The action is compared with equals on the literal side first, but the later branches
		// call s1.equals, so a null action reaches them only if no earlier literal matched.
		String s1 = intent.getAction();
		Logger.logDeviceCrash(s1);
		if ("filter_blue_connect".equals(s1))
		{
			// Pending device records are dropped before reconnecting so packets queued for the old
			// address are not sent to the new one.
			if (service.dataStore != null)
			{
				service.dataStore.clearRecords();
			}
			String s2 = intent.getStringExtra("bule_address");
			service.connectDevice(s2);
		}
		else
		{
			if ("android.intent.action.SCREEN_OFF".equals(s1))
			{
				// Only hardware type 1 drops the link when the screen turns off; dataStore is
				// dereferenced here without the null check used above.
				if (service.dataStore.getHardwareType() == 1 && service.btConnection != null)
				{
					service.btConnection.closeSockets();
				}
				return;
			}
			if ("android.net.conn.city_change".equals(s1))
			{
				// Title is passed twice, as both the city name and the district code of the new
				// weather thread.
				Memo memo = (Memo)intent.getSerializableExtra("city");
				String s3 = memo.getContent();
				String s4 = memo.getTitle();
				String s5 = memo.getTitle();
				// The running thread is cancelled first so at most one weather thread polls at a
				// time.
				if (service.weatherTask != null)
				{
					service.weatherTask.cancel();
					service.weatherTask = null;
				}
				service.weatherTask = new WeatherThread(service.handler, s3, s4, s5, context, true, false);
				service.weatherTask.start();
				return;
			}
			if ("android.net.conn.city_cancle".equals(s1))
			{
				if (service.weatherTask != null)
				{
					service.weatherTask.cancel();
					service.weatherTask = null;
				}
				// Weather is pushed again only while the connection is in state 3.
				if (service.btConnection.getState() == 3)
				{
					service.startWeatherTask(false);
				}
				return;
			}
			if ("intent_userinfo_change".equals(s1))
			{
				service.sendProfile();
				return;
			}
			if ("filter_stock_add_content".equals(s1))
			{
				SportRow stock = (SportRow)intent.getSerializableExtra("stock");
				// A row with a null or empty code is not sent; control then falls out of the if
				// chain and the method ends.
				if (stock != null && stock.getCode() != null && !stock.getCode().equals(""))
				{
					JSONArray jsonarray = new JSONArray();
					jsonarray.put(stock.toJsonArray());
					String s = jsonarray.toString();
					byte abyte0[] = s.getBytes();
					service.sendData((short)6, 1, abyte0);
					return;
				}
			}
			else
			{
				// Time and time-zone changes both resend the current formatted time to the device.
				if (!s1.equals("android.intent.action.TIME_SET") && !s1.equals("android.intent.action.TIMEZONE_CHANGED"))
				{
					if (s1.equals("intent_weibo_type_change"))
					{
						// The old thread is stopped before a new one starts, keeping a single
						// timeline thread.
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
					if (s1.equals("android.bluetooth.adapter.action.STATE_CHANGED"))
					{
						if (service.dataStore != null && service.dataStore.getHardwareType() == 1)
						{
							service.initBluetooth();
							// 10 = STATE_OFF, 13 = STATE_TURNING_OFF
							if ((service.bluetoothAdapter.getState() == 10 || service.bluetoothAdapter.getState() == 13) && service.btConnection != null)
							{
								Logger.logDeviceCrash((new StringBuilder()).append("-----:mtk hard check bluetooth state   and  hand close   type").append(service.bluetoothAdapter.getState()).toString());
								service.btConnection.closeSockets();
								return;
							}
						}
						return;
					}
					if (s1.equals("intent_refresh_stock"))
					{
						service.startSync(true);
						return;
					}
					if (s1.equals("weather_refish"))
					{
						service.startWeatherTask(true);
						return;
					}
					if (s1.equals("intent_refresh_health"))
					{
						// A missing extra defaults to action type 0.
						int i = intent.getIntExtra("key_action_type", 0);
						CommunicateService.access$1400(service, i);
						return;
					}
				} else
				{
					long l = System.currentTimeMillis();
					String s2 = TimeUtils.formatDateTime(l);
					byte abyte1[] = s2.getBytes();
					service.sendData((short)2, 7, abyte1);
					return;
				}
			}
		}
	}
}
