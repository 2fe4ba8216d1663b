/*
 * Shows the motion statistics screen: a paged view backed by MotionPagerAdapter, a header that can
 * be captured and shared as a PNG, and a refresh button that asks for fresh health data by
 * broadcast. A receiver for "intent_sport_change" is registered in onCreate and removed in
 * onDestroy, so those two calls must stay paired. The adapter is built on the first onResume and
 * refreshed on every resume. Sharing starts MotionShareThread on the header layout while a loading
 * dialog is up, and shareImage sends share.png from the app directory.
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
import com.ellelix.smartwatch.adapter.MotionPagerAdapter;
import com.ellelix.smartwatch.service.ServiceDataStore;
import com.ellelix.smartwatch.util.CommonUtils;
import com.ellelix.smartwatch.util.StorageUtil;
import com.ellelix.smartwatch.util.PrefsUtils;
import com.ellelix.smartwatch.widgets.FirstToast;
import com.ellelix.smartwatch.widgets.PagedView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 运动状况统计界面
 * 
 */
public class MotionActivity extends BlueMonitor implements OnClickListener {
	private ImageView shareButton;
	ImageView stepIcon;
	ImageView calorieIcon;
	ImageView distanceIcon;
	TextView statusText;
	ProgressBar progressBar;
	ImageView refreshButton;
	private RelativeLayout headerLayout;
	private PagedView pager;
	private MotionSportChangeReceiver sportReceiver;
	MotionPagerAdapter pagerAdapter;
	/**
	 * Loading dialog kept across share taps; clearShareDialog sets it back to null so the next tap
	 * builds a new one.
	 */
	Dialog shareDialog;
	
	private final int delay = 1000;
	Handler handler = new MotionHandler(MotionActivity.this);
	
	/**
	 * Static helper that drops the stored share dialog on the given activity and always returns
	 * null.
	 */
	static Dialog clearShareDialog(MotionActivity activity) {
		activity.shareDialog = null;
		return null;
	}
	
	// 分享截图
	static void shareImage(MotionActivity activity) {
		// Builds an ACTION_SEND intent of type image/png whose stream is a file URI for share.png
		// under StorageUtil.getAppDir(), then opens a chooser titled with share_title.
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
		case R.id.sport_button_back:
			finish();
			overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_enter);
			break;
		case R.id.motion_button_share:
			// The first tap builds the dialog through CommonUtils with a cancel listener tied to
			// this activity; later taps show the kept dialog again.
			if(null == shareDialog){
				shareDialog = CommonUtils.createLoadingDialog(
						new MotionCancelListener(MotionActivity.this), MotionActivity.this);
			}else{
				shareDialog.show();
			}
			
			// A new share thread starts on every tap and is given the header layout to capture.
			MotionShareThread shareT = new MotionShareThread(MotionActivity.this, headerLayout);
			shareT.start();
			break;
		case R.id.motion_button_refresh:
			// 状态3: 手表已连接
			if(ServiceDataStore.getInstance(MotionActivity.this).getSortType() != 3){
				// Any state other than 3 only shows the connect-failed toast, and no broadcast is
				// sent.
				FirstToast.showMessage(MotionActivity.this,
		        		getResources().getString(R.string.tip_connect_failed), Toast.LENGTH_SHORT);
			}else{
				// The spinner takes the refresh button's place while the request is out; the
				// broadcast uses action intent_refresh_health with key_action_type 0.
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
		 
		setContentView(R.layout.sport_layout);
		
		// Registered here and unregistered in onDestroy; removing only one side would leak the
		// receiver or make unregisterReceiver throw for a receiver never registered.
		sportReceiver = new MotionSportChangeReceiver(MotionActivity.this);
        IntentFilter sportFilter = new IntentFilter();
        sportFilter.addAction("intent_sport_change");
        registerReceiver(sportReceiver, sportFilter);
        
		
		headerLayout = (RelativeLayout)findViewById(R.id.motion_header_view);
		
		pager = (PagedView)findViewById(R.id.motion_pager);
		pager.setOnPageChangeListener(new MotionPageChangeListener(MotionActivity.this));
		
		stepIcon = (ImageView)findViewById(R.id.motion_step_icon);
		stepIcon.setBackgroundResource(R.drawable.bg_green_dot);
		
		distanceIcon = (ImageView)findViewById(R.id.motion_distance_icon);
		calorieIcon = (ImageView)findViewById(R.id.motion_calorie_icon);
		
		shareButton = (ImageView)findViewById(R.id.motion_button_share);
		shareButton.setOnClickListener(MotionActivity.this);
		statusText = (TextView)findViewById(R.id.motion_status_header);
		
		
		ImageButton backButton = (ImageButton)findViewById(R.id.sport_button_back);
		backButton.setOnClickListener(MotionActivity.this);
		
		progressBar = (ProgressBar)findViewById(R.id.motion_refresh_button);
		refreshButton = (ImageView)findViewById(R.id.motion_button_refresh);
		refreshButton.setOnClickListener(MotionActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(sportReceiver);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key-down so the screen closes with the same zoom animation as the back
		// button, and the default back handling does not run.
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
		// Pairs with the onResume call to bound the analytics session.
		MobclickAgent.onPause(MotionActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(MotionActivity.this);
		// onCreate sets no adapter, so the first resume creates and attaches it; later resumes
		// reuse it and only call refresh.
		if(null == pagerAdapter){
			pagerAdapter = new MotionPagerAdapter(MotionActivity.this);
			pager.setAdapter(pagerAdapter);
		}
		pagerAdapter.refresh();
		
		// Checked on every resume, so the first-use toast keeps appearing until first_contented
		// reads true.
		if(!PrefsUtils.getFlag("first_contented", MotionActivity.this)){
			FirstToast.showMessage(MotionActivity.this,
	        		getResources().getString(R.string.first_toast_content), Toast.LENGTH_SHORT);
		}
	}
	
	

}
