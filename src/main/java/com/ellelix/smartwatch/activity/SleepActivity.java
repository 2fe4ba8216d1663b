/*
 * Shows the sleep statistics screen in the same shape as the motion screen: a paged view backed by
 * SleepPagerAdapter, a shareable header captured by SleepShareThread, and a refresh button that
 * broadcasts a health refresh only when the watch is connected. Unlike the motion screen, the
 * adapter is made in onCreate, and a date header shows either the newest stored record's date or
 * today's date. The "intent_sport_change" receiver is registered in onCreate and removed in
 * onDestroy, so those calls stay paired.
 */
package com.ellelix.smartwatch.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.adapter.SleepPagerAdapter;
import com.ellelix.smartwatch.model.DailyStats;
import com.ellelix.smartwatch.service.ServiceDataStore;
import com.ellelix.smartwatch.util.CommonUtils;
import com.ellelix.smartwatch.util.StorageUtil;
import com.ellelix.smartwatch.util.PrefsUtils;
import com.ellelix.smartwatch.util.TimeUtils;
import com.ellelix.smartwatch.widgets.FirstToast;
import com.ellelix.smartwatch.widgets.PagedView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 睡眠数据统计界面
 * 
 */
public class SleepActivity extends BlueMonitor implements OnClickListener {
	private ImageView shareButton;
	ImageView stepIcon;
	ImageView calorieIcon;
	ImageView distanceIcon;
	ProgressBar progressBar;
	ImageView refreshButton;
	private RelativeLayout headerLayout;
	private PagedView pager;
	TextView dateText;
	private SleepSportChangeReceiver sleepReceiver;
	SleepPagerAdapter pagerAdapter;
	/**
	 * Loading dialog kept across share taps; clearShareDialog sets it back to null so the next tap
	 * builds a new one.
	 */
	Dialog shareDialog;
	
	private final int delay = 1000;
	Handler handler = new SleepHandler(SleepActivity.this);
	
	/**
	 * Static helper that drops the stored share dialog and always returns null.
	 */
	static Dialog clearShareDialog(SleepActivity activity) {
		activity.shareDialog = null;
		return null;
	}
	
	/**
	 * With no stored record, today's date from TimeUtils is split on hyphens and rejoined with the
	 * year, month and day markers, so a three-part Y-M-D string becomes Y年M月D日; otherwise the
	 * record's own date string is shown unchanged.
	 */
	final void updateDate(){
		DailyStats latestDate = ServiceDataStore.getInstance(SleepActivity.this).getLatestRecord();
		if(latestDate == null){
			//当前日期
			String currentDate = TimeUtils.formatDate(System.currentTimeMillis());
			String[] parts = currentDate.split("-");
			// A result with fewer than two parts is formatted and split once more; the join below
			// reads parts 0, 1 and 2.
			if(parts.length < 2){
				parts = TimeUtils.formatDate(System.currentTimeMillis()).split("-");
			}
			currentDate = parts[0] + "年" + parts[1] + "月" + parts[2] + "日";
			dateText.setText(currentDate);
		}else{
			dateText.setText(latestDate.getDate());
		}
	}
	
	// 分享截图
	static void shareImage(SleepActivity activity) {
		// Builds an ACTION_SEND intent of type image/png whose stream is a file URI for share.png
		// under the app directory, then opens a chooser titled with share_title.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.share_title));
		intent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(StorageUtil.getAppDir() + "share.png")));
		activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.share_title)));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sleep_button_back:
			finish();
			overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_enter);
			break;
		// The share button here is looked up by the motion_button_share id, so this case matches
		// that id.
		case R.id.motion_button_share:
			// The first tap builds the dialog with a cancel listener tied to this activity; later
			// taps show the kept dialog again.
			if(null == shareDialog){
				shareDialog = CommonUtils.createLoadingDialog(
						new SleepCancelListener(SleepActivity.this), SleepActivity.this);
			}else{
				shareDialog.show();
			}
			// A new share thread starts on every tap and is given the header layout to capture.
			SleepShareThread shareT = new SleepShareThread(SleepActivity.this, headerLayout);
			shareT.start();
			break;
		case R.id.sleep_button_refresh:
			// 状态3: 手表已连接
			if(ServiceDataStore.getInstance(SleepActivity.this).getSortType() != 3){
				FirstToast.showMessage(SleepActivity.this,
		        		getResources().getString(R.string.tip_connect_failed), Toast.LENGTH_SHORT);
			}else{
				// The spinner takes the refresh button's place; the broadcast uses
				// intent_refresh_health with key_action_type 0, and states other than 3 only get
				// the toast.
				progressBar.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
				Intent refresh = new Intent("intent_refresh_health");
				refresh.putExtra("key_action_type", 0);
				sendBroadcast(refresh);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.sleep_layout);
		
		// Registered here and unregistered in onDestroy; removing only one side would leak the
		// receiver or make unregisterReceiver throw.
		sleepReceiver = new SleepSportChangeReceiver(SleepActivity.this);
        IntentFilter sportFilter = new IntentFilter();
        sportFilter.addAction("intent_sport_change");
        registerReceiver(sleepReceiver, sportFilter);
		
		headerLayout = (RelativeLayout)findViewById(R.id.sleep_header_view);
		
		pager = (PagedView)findViewById(R.id.sleep_pager);
		// Because the adapter is made here, the first onResume finds it non-null and only calls
		// refresh.
		pagerAdapter = new SleepPagerAdapter(SleepActivity.this);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new SleepPageChangeListener(SleepActivity.this));
		
		stepIcon = (ImageView)findViewById(R.id.sleep_step_icon);
		stepIcon.setBackgroundResource(R.drawable.bg_green_dot);
		
		distanceIcon = (ImageView)findViewById(R.id.sleep_distance_icon);
		calorieIcon = (ImageView)findViewById(R.id.sleep_calorie_icon);
		
		shareButton = (ImageView)findViewById(R.id.motion_button_share);
		shareButton.setOnClickListener(SleepActivity.this);
		dateText = (TextView)findViewById(R.id.sleep_status_header);
		
		
		ImageButton backButton = (ImageButton)findViewById(R.id.sleep_button_back);
		backButton.setOnClickListener(SleepActivity.this);
		
		// updateDate writes to dateText, so it must run after dateText is looked up above.
		updateDate();
		
		progressBar = (ProgressBar)findViewById(R.id.sleep_refresh_button);
		refreshButton = (ImageView)findViewById(R.id.sleep_button_refresh);
		refreshButton.setOnClickListener(SleepActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(sleepReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key-down so the screen closes with the zoom animation instead of the
		// default exit.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
			overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_enter);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(SleepActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(SleepActivity.this);
		// Fallback that creates and attaches an adapter only if the field is null at resume time.
		if(null == pagerAdapter){
			pagerAdapter = new SleepPagerAdapter(SleepActivity.this);
			pager.setAdapter(pagerAdapter);
		}
		pagerAdapter.refresh();
		
		// Checked on every resume, so the first-use toast keeps appearing until first_contented
		// reads true.
		if(!PrefsUtils.getFlag("first_contented", SleepActivity.this)){
			FirstToast.showMessage(SleepActivity.this,
	        		getResources().getString(R.string.first_toast_content), Toast.LENGTH_SHORT);
		}
	}
	

}
