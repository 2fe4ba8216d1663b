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

	private CommunicateReceiver(CommunicateService communicateservice)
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
			CommunicateService.access$1700(service, s2);
		}
		else
		{
			if ("android.intent.action.SCREEN_OFF".equals(s1))
			{
				// Only hardware type 1 drops the link when the screen turns off; dataStore is
				// dereferenced here without the null check used above.
				if (service.dataStore.getHardwareType() == 1 && service.connection != null)
				{
					service.connection.disconnect();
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
				if (service.weatherThread != null)
				{
					service.weatherThread.cancel();
					service.weatherThread = null;
				}
				service.weatherThread = new WeatherThread(service.handler, s3, s4, s5, context, true, false);
				service.weatherThread.start();
				return;
			}
			if ("android.net.conn.city_cancle".equals(s1))
			{
				if (service.weatherThread != null)
				{
					service.weatherThread.cancel();
					service.weatherThread = null;
				}
				// Weather is pushed again only while the connection is in state 3.
				if (service.connection.getConnectionState() == 3)
				{
					service.refreshWeather(false);
				}
				return;
			}
			if ("intent_userinfo_change".equals(s1))
			{
				service.updateUserInfo();
				return;
			}
			if ("filter_stock_add_content".equals(s1))
			{
				SportRow sportrow = (SportRow)intent.getSerializableExtra("stock");
				// A row with a null or empty title is not sent; control then falls out of the if
				// chain and the method ends.
				if (sportrow != null && sportrow.getTitle() != null && !sportrow.getTitle().equals(""))
				{
					JSONArray jsonarray = new JSONArray();
					jsonarray.put(sportrow.toJsonArray());
					String s = jsonarray.toString();
					byte abyte0[] = s.getBytes();
					service.sendBytes((short)6, 1, abyte0);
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
						if (service.weiboThread != null)
						{
							service.weiboThread.setRunning(false);
							service.weiboThread = null;
						}
						service.weiboThread = new WeiboTimelineThread(service.handler, context);
						service.weiboThread.setRunning(true);
						service.weiboThread.start();
						return;
					}
					if (s1.equals("android.bluetooth.adapter.action.STATE_CHANGED"))
					{
						if (service.dataStore != null && service.dataStore.getHardwareType() == 1)
						{
							service.checkBluetoothState();
							// 10 = STATE_OFF, 13 = STATE_TURNING_OFF
							if ((service.bluetoothAdapter.getState() == 10 || service.bluetoothAdapter.getState() == 13) && service.connection != null)
							{
								Logger.logDeviceCrash((new StringBuilder()).append("-----:mtk hard check bluetooth state   and  hand close   type").append(service.bluetoothAdapter.getState()).toString());
								service.connection.disconnect();
								return;
							}
						}
						return;
					}
					if (s1.equals("intent_refresh_stock"))
					{
						CommunicateService.access$2900(service);
						return;
					}
					if (s1.equals("weather_refish"))
					{
						service.refreshWeather(true);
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
					service.sendBytes((short)2, 7, abyte1);
					return;
				}
			}
		}
	}
}
