/*
 * Runs a sticky background service that links the phone to a Bluetooth watch. onCreate registers a
 * receiver for connection, city, stock, weather, time and profile broadcasts. onStartCommand sets
 * up an SMS observer, a call-state listener, a reflected ITelephony handle, the shared
 * ServiceDataStore, a ReliableChannel and an AlertManager. All outgoing data passes through
 * sendData, which gives it to the channel when the link is connected, and otherwise queues some
 * packets and reconnects. The channel writes through send, decoded frames arrive in onFrame, and
 * handleMessage reacts to link state, starts the background threads and forwards notifications.
 */
package com.ellelix.smartwatch.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.bluetooth.BluetoothLink;
import com.ellelix.smartwatch.bluetooth.InsecureBluetoothLink;
import com.ellelix.smartwatch.bluetooth.SecureBluetoothLink;
import com.ellelix.smartwatch.link.FrameListener;
import com.ellelix.smartwatch.link.FrameSink;
import com.ellelix.smartwatch.link.ReliableChannel;
import com.ellelix.smartwatch.model.CallLog;
import com.ellelix.smartwatch.model.Packet;
import com.ellelix.smartwatch.model.SmsMessage;
import com.ellelix.smartwatch.model.StepRecord;
import com.ellelix.smartwatch.model.UserProfile;
import com.ellelix.smartwatch.sms.SmsObserver;
import com.ellelix.smartwatch.util.Logger;
import com.ellelix.smartwatch.util.MiscUtils;
import com.ellelix.smartwatch.util.PrefsUtils;
import com.ellelix.smartwatch.util.TimeUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;

public class CommunicateService extends Service implements FrameListener, FrameSink {

	private TelephonyManager telephonyManager;
	private SmsObserver smsObserver;
	private PhoneCallListener callListener;
	/**
	 * Set once in onStartCommand; every preference read here uses it.
	 */
	Context appContext;
	private ITelephony telephony;
	
	/**
	 * Shared store holding packets queued while disconnected and the current device address.
	 */
	ServiceDataStore dataStore;
	private Timer timer;
	BluetoothAdapter bluetoothAdapter = null;
	ServiceHandler handler = null;
	BluetoothLink btConnection = null;
	private CommunicateReceiver receiver;
	WeatherThread weatherTask;
	WeiboTimelineThread reminderTask;
	private ReliableChannel link;

	private StockPollingThread stockTask;
	AlertManager alertManager;

	String incomingNumber = null;
	/**
	 * Set to true when the watch sends cmd 4 on port 3.
	 */
	boolean ringerSilenced = false;	
	/**
	 * Mode handed to HealthDataSyncThread with the next port 5 reply; set by requestHealthData.
	 */
	int healthSyncMode = 0;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.receiver = new CommunicateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("filter_blue_connect");
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.net.conn.city_change");
		filter.addAction("android.net.conn.city_cancle");
		filter.addAction("intent_refresh_stock");
		filter.addAction("filter_stock_add_content");
		filter.addAction("intent_userinfo_change");
		filter.addAction("android.intent.action.TIME_SET");
		filter.addAction("intent_weibo_type_change");
		filter.addAction("android.intent.action.TIMEZONE_CHANGED");
		filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		filter.addAction("weather_refish");
		filter.addAction("intent_refresh_health");
		// CommunicateReceiver handles these app-specific and system actions; it is unregistered at
		// the end of onDestroy.
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logToFile("----- service destroy");
		getContentResolver().unregisterContentObserver(smsObserver);
		// Stops call-state callbacks before the manager reference is dropped.
		telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
		telephonyManager = null;
		// Background threads are stopped before the Bluetooth link, timer and channel are
		// released.
		stopTasks();

		if (btConnection != null) {
			btConnection.stop();
			btConnection = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		link.release();

		if (alertManager != null) {
			alertManager.release();
			alertManager = null;
		}

		if (handler != null) {
			// Delayed weather, stock and timeline starts must not run for a destroyed service.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		dataStore.reset();
		unregisterReceiver(receiver);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.logToFile("low memory");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.logToFile("service start ; initialization");

		// onStartCommand runs on every startService, so each setup step below is guarded to run
		// once per service instance.
		if (appContext == null) {
			appContext = getApplicationContext();
		}
		
		// The SMS observer, call listener and ITelephony lookup all happen only the first time the
		// handler is created.
		if (handler == null) {
			handler = new ServiceHandler(this);
        smsObserver = new SmsObserver(handler, this);
        this.getContentResolver().registerContentObserver( Uri.parse("content://sms/") , true, smsObserver);
			
			telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);		
			callListener = new PhoneCallListener(this);
			telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);


      TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
      Method getITelephonyMethod = null;
      //方法一 反射调用
      Method[] methods = TelephonyManager.class.getDeclaredMethods();
      for (Method method : methods){
          if (method.getName().equals("getITelephony")){
              method.setAccessible(true);
              getITelephonyMethod = method;
              break;
          }
      }

			try {
				telephony = (ITelephony) getITelephonyMethod.invoke(telManager);
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			} catch (IllegalAccessException ex) {
				ex.printStackTrace();
			} catch (InvocationTargetException ex) {
				ex.printStackTrace();
			}

			// If the overload found takes an int, the no-argument call throws
			// IllegalArgumentException and leaves telephony null, so it is retried with 0.
			if (telephony == null) {
				try {
					telephony = (ITelephony) getITelephonyMethod.invoke(telManager, 0);
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				} catch (IllegalAccessException ex) {
					ex.printStackTrace();
				} catch (InvocationTargetException ex) {
					ex.printStackTrace();
				}
			}
		}

		if(dataStore == null){
			dataStore = ServiceDataStore.getInstance(appContext);
		}
		
		initBluetooth();
		// The channel is created and reset once; this service is both its frame listener and its
		// sink.
		if (link == null) {
			link = new ReliableChannel(this, this);
			Logger.logToFile(" init  rxtx");
			link.reset();
		}

		if (alertManager == null) {
			alertManager = AlertManager.getInstance();
			alertManager.init(appContext);
		}

		// After the system kills the service it recreates it and calls this method again with a
		// null intent.
		return START_STICKY;
	}

	@Override
	public final void send(byte[] packet) {
		btConnection.write(packet);
	}

	@Override
	public final boolean isReady() {
		// 3 = connected
		return btConnection.getState() == 3;
	}

	@Override
	public final void onFrame(short port, int cmd, byte[] data) {
		Logger.logToFile("------接收数据：" + new String(data) +"    接收时间：" + TimeUtils.formatDateTime(System.currentTimeMillis()));
		switch (port) {
		    case 5:
			new HealthDataSyncThread(new String(data), appContext, healthSyncMode).start();
			break;	

		    case 7:	
			PrefsUtils.setString("hardware_version",new String(data),appContext);
			break;
		    case 3:
                switch (cmd) {
		    case 2:
			endCall();
			break;
		    case 3:
			endCall();
			break;
		    case 4:
			ringerSilenced = true;
                    	alertManager.silenceRinger();
			break;
                }
			break;	
		}
	}

	/**
	 * Asks the watch for its health data (5/3); the reply on port 5 is stored with healthSyncMode as the
	 * sync mode: 0 when the user asked, 1 for the refresh timer.
	 */
	static void requestHealthData(CommunicateService service, int type) {
		service.healthSyncMode = type;
		service.sendData((short)5, 3, "request health data".getBytes());
	}

	/**
	 * Any running poller is cancelled first, so this service holds at most one; toast is passed
	 * through to the new thread.
	 */
	final void startStockPolling(boolean toast) {
		if (stockTask != null) {
			stockTask.cancel();
			stockTask = null;
		}

		stockTask = new StockPollingThread(handler,appContext,toast);
		stockTask.start();
	}

	/**
	 * Each task type stops differently: weather by cancel, the timeline by clearing its running
	 * flag, and stock by halt.
	 */
	private void stopTasks() {
		if (weatherTask != null) {
			weatherTask.cancel();
			weatherTask = null;
		}
		if (reminderTask != null) {
			reminderTask.setRunning(false);
			reminderTask = null;
		}

		if (stockTask != null) {
			stockTask.halt();
			stockTask = null;
		}
	}

	/**
	 * City id and names are re-read from preferences on each start, so a city change takes effect
	 * with the next run; any earlier weather thread is cancelled first.
	 */
	final void startWeatherTask(boolean forceRefresh) {
		String cityId = PrefsUtils.getString("city_id", "", appContext);
		String cityName = PrefsUtils.getString("city_name", "", appContext);
		String cityName2 = PrefsUtils.getString("district_name", "", appContext);

		if (weatherTask != null) {
			weatherTask.cancel();
			weatherTask = null;
		}

		weatherTask = new WeatherThread(handler, cityId, cityName, cityName2, appContext, false, forceRefresh);
		weatherTask.start();
	}

	/**
	 * The default adapter is fetched once and cached.
	 */
	final void initBluetooth() {
		if (bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}		
	}

	/**
	 * Stores the address in the data store, then picks the link type. An address that appears in
	 * controlled_mac_array, and whose own preference flag is false, sets secure and gets the
	 * InsecureBluetoothLink singleton; every other address gets SecureBluetoothLink. Does nothing
	 * if Bluetooth is off or the address is empty.
	 */
	final void connectDevice(String address) {
		if (address == null || address.length() == 0) {
			return;
		}

		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		if (!bluetoothAdapter.isEnabled()) {
			Logger.logToFile("blue close");
		    	return ;
		}

		if (device != null) {
			dataStore.setAddress(address);
		    	Context context = appContext;
		    	String[] secureAddressList = context.getResources().getStringArray(R.array.controlled_mac_array);
		    	int i;
		    	boolean secure = false;
		    	if (!(secureAddressList == null || secureAddressList.length == 0)) {
		    		for (i = 0; i < secureAddressList.length; i++) {
		    			// Both sides are trimmed and compared case-sensitively; the first match
		    			// ends the scan.
		    			if (address.trim().equals(secureAddressList[i].trim())) {
		    				boolean isInsecuredMac = PrefsUtils.getFlag(address, context);
		    				if (!isInsecuredMac) {
		    					secure = true;
		    				}
		    				break;
		    			}
		    		}
		    	}
				
			if (secure) {
				btConnection = InsecureBluetoothLink.getInstance(appContext, handler);
			} else {
				btConnection = SecureBluetoothLink.getInstance(appContext, handler);
			}

			btConnection.connect(device);
		} else {
			// With no device, listeners get the connect_failed broadcast instead of a connection
			// attempt.
			sendBroadcast(new Intent("com.sunnorth.smartwatch.intent.connect_failed"));
		}
	}

  /**
   * When connected (state 3), every packet goes straight to the channel. When not connected, the
   * saved bt_address must be valid and bonded. Then only an SMS (port 2, cmd 1) or any port 3
   * packet is queued in the data store, and a connect starts unless the link is already
   * connecting. Example: weather on port 1 while disconnected is dropped; an SMS is queued and
   * replayed after connecting.
   */
  public final void sendData(short port, int cmd, byte[] content) {
		Logger.logToFile("  port:" +port+"  cmd"+cmd+"  "+new String(content)); 	
		initBluetooth();
		if (!bluetoothAdapter.isEnabled()) {
			Logger.logToFile("blue close");
		    	return ;
		}

		// 3 = connected, 2 = connecting
		if (btConnection == null
				|| btConnection.getState() != 3) {
			boolean triggerConnect = false;

            // The reconnect target comes from bt_address in preferences, not from the data store.
            String address = PrefsUtils.getString("bt_address", null,
					appContext);
			if (address == null || address.equals("")) {
				return;
			}

			
			BluetoothDevice btDevice = bluetoothAdapter
					.getRemoteDevice(address);
			boolean validAddress = BluetoothAdapter.checkBluetoothAddress(address);
			if (!validAddress || btDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
				return;
			}

			
			// only these packets are queued and may trigger a reconnect
			if ((port == 2 && cmd == 1) || port == 3) {
				triggerConnect = true;
			}
			if (!triggerConnect) {
				return;
			}

			if(btConnection==null){
				// With no link yet, the SecureBluetoothLink singleton is used so its state can be
				// read below.
				btConnection = SecureBluetoothLink.getInstance(appContext, handler);    
		    	} 
			// The packet is queued before connecting; the state-3 branch of handleMessage replays
			// it.
			dataStore.addRecord(port, cmd, content);
			if (btConnection.getState() != 2
					&& btConnection.getState() != 3
                   		&& triggerConnect) {
				connectDevice(address);
			}
		} else {
			link.send(port, cmd, content);
		}
	}

	/**
	 * Handles message codes: 1000, 1001, 1006 and 1007 forward SMS, weather and text to the watch;
	 * 3002 feeds received bytes to the channel; 3001 reports link state in arg1; 3003 to 3005
	 * start the delayed background threads.
	 */
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 1006:
			sendData((short)6, 2, ((String) msg.obj).getBytes());
			break;
		case 1000: {
			SmsMessage sms = (SmsMessage) msg.getData().get("sms_content");
			if (sms != null) {
		
			String json = sms.toJson().toString();
			// An SMS is forwarded only when both message_remind and message_open are set.
			boolean smsRemind = PrefsUtils.getBoolean("message_remind", appContext);
			boolean messageRemind = PrefsUtils.getBoolean("message_open", appContext);
			if(smsRemind&&messageRemind){
				sendData((short)2, 1, json.getBytes());	
			}
			
			}
			break;
		}

		case 3002:
			byte data[] = (byte[]) msg.obj;
	        link.receive(data);
	        break;

		case 3001:
			switch (msg.arg1) {
			// On connect, the channel is reset and queued packets are replayed. While the link
			// reports state 3, the replay goes straight to the channel rather than back into the
			// queue.
			case 3:
				link.reset();
				if (dataStore != null) {
					ArrayList<Packet> batch = dataStore.takeRecords();
	                if(batch != null && batch.size() > 0){
	                    for(int i=0;i<batch.size();i++){
	                        Packet p = batch.get(i);
				sendData(p.getCode(), p.getLength(), p.getPayload());
	                    }
	                }
				}
				dataStore.clearRecords();
				if (alertManager != null) {
					alertManager.vibrate();
				}
				sendBroadcast(new Intent("com.sunnorth.smartwatch.intent.connect_sucess"));

				// The version request is answered on port 7; then profile, step goal and time are
				// pushed.
				sendData((short)7, 1, "request version".getBytes());	
				sendProfile();
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				// The refresh task first runs after 10 s (10000 ms) and then every 5 min (300000
				// ms).
				timer = new Timer();
				timer.schedule(new RefreshTimerTask(this), 10000L,
						300000L);

				// Threads start in steps: weather after 60 s, the timeline after 120 s and stock
				// after 180 s. Old messages are removed first so repeated connects do not stack
				// duplicate starts.
				if(handler!=null){
				handler.removeMessages(3003);
				handler
						.sendEmptyMessageDelayed(
								3003, 60000L);
				}
				if(handler!=null){
				handler.removeMessages(3004);
				handler.sendEmptyMessageDelayed(3004,
						180000L);
				}
				if(handler!=null){
				handler.removeMessages(3005);
				handler.sendEmptyMessageDelayed(3005,
						120000L);
				}
				
				break;
			// On connection loss: clear the queue and address, broadcast connect_lost, stop the
			// timer and threads, vibrate and reset the channel.
			case 4:
				dataStore.clearRecords();
				dataStore.setAddress(null);
				sendBroadcast(new Intent("com.sunnorth.smartwatch.intent.connect_lost"));

				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (alertManager != null) {
					alertManager.vibrate();
				}
				stopTasks();
				link.reset();
				break;
			// On a failed connection: the same cleanup without vibrating or resetting the channel,
			// with the connect_failed broadcast.
			case 5:
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				dataStore.clearRecords();
				dataStore.setAddress(null);
				stopTasks();
				sendBroadcast(new Intent("com.sunnorth.smartwatch.intent.connect_failed"));
				break;
			}
			break;

		case 3003:
			startWeatherTask(false);
			break;
			
		case 3004:
			startStockPolling(false);
			break;
			
		case 3005:
			// A running timeline thread is stopped before a fresh one replaces it.
			if (reminderTask != null) {
				reminderTask.setRunning(false);
				reminderTask = null;
			}

			reminderTask = new WeiboTimelineThread(handler, appContext);
			reminderTask.setRunning(true);
			reminderTask.start();
			break;
		case 1001: {
			String resultWeather = (String) msg.obj;
		
			boolean weather = PrefsUtils.getBoolean("weather_remind", appContext);
			boolean messageRemind = PrefsUtils.getBoolean("message_open", appContext);
			// Weather is forwarded only when message_open and weather_remind are set and a result
			// exists.
			if(!messageRemind){
				return;
			}

			if (resultWeather == null||!weather) {
				return;
			}

			sendData((short)1, 1, resultWeather.getBytes());
			break;
		}
		case 1007:	
			
			// Code 1007 payloads need only message_open and go to port 2, cmd 3.
			boolean enabled=PrefsUtils.getBoolean("message_open", appContext);
				if(enabled){
					sendData((short)2, 3, ((String) msg.obj).getBytes());
				}			
			break;
		default:
		}
	}

	/**
	 * Sends the profile to port 5 cmd 1 with defaults gender 1, age 25, height 170 and weight 70.
	 * Sends the step goal (default 6000) and sleep window (default 23:00 to 08:00) to port 5 cmd
	 * 2, then the current time to port 2 cmd 7. Because sendData queues only port 3 and port 2 cmd
	 * 1, all three are dropped while disconnected.
	 */
	public final void sendProfile() {
		Context context = appContext;

		UserProfile profile = new UserProfile();
		int n = PrefsUtils.getInt("gender", 1, context);
		profile.setGender(n);

		n = PrefsUtils.getInt("age", 25, context);
		profile.setAge(n);

		n = PrefsUtils.getInt("height", 170, context);
		profile.setHeight(n);

		n = PrefsUtils.getInt("weight", 70, context);
		profile.setWeight(n);

		sendData((short)5, 1, profile.toJson().toString().getBytes());

		StepRecord sr = new StepRecord();
		int count = PrefsUtils.getInt("day_stepnumber", 6000, context);
		sr.setSteps(count);

		String start = PrefsUtils.getString("sleep_start", "23:00", context);
		sr.setStart(start);

		String end = PrefsUtils.getString("sleep_end", "08:00", context);
		sr.setEnd(end);

		sendData((short)5, 2, sr.toJson().toString().getBytes());
		sendData((short)2, 7, TimeUtils.formatDateTime(System.currentTimeMillis()).getBytes());
	}

	private void endCall() {
		// ITelephony has no endCall on this platform; TelecomManager ends the ringing or active call.
		((TelecomManager) getSystemService(TELECOM_SERVICE)).endCall();
	}
	    
	/**
	 * command and action become the port and cmd for sendData. The contact name is looked up
	 * before the number check, a null or blank number sends nothing, and phone_remind and
	 * message_open must both be set.
	 */
	public final void sendNotification(short command, int action, String number)
		{	
		String name = MiscUtils.findContactName(this, number);
		CallLog cr = new CallLog();
		cr.setTime(TimeUtils.formatDateTime(System.currentTimeMillis()));
		cr.setNumber(number);
		cr.setName(name);
		if(!(number==null||number.trim().equals(""))){
			String json = cr.toJson().toString();
			boolean callRemind = PrefsUtils.getBoolean("phone_remind", appContext);
			boolean messageRemind = PrefsUtils.getBoolean("message_open", appContext);
			if(callRemind&&messageRemind){
				sendData(command, action, json.getBytes());
			}			
			
		}
		
		}
}
