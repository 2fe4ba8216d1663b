/*
 * Shows a full-screen welcome layout over the wallpaper and hands control to StartupThread,
 * passing it the stored first_use flag. The handler, built with this activity, is the
 * package-visible state the screen exposes.
 */
package com.ellelix.smartwatch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.util.PrefsUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动界面
 * 
 */
public class StartActivity extends Activity {
	private StartupThread startTask;
	
	Handler handler = new StartHandler(StartActivity.this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome);
		
		// Read once at creation; the thread gets this boolean value rather than reading the
		// preference itself.
		boolean flag = PrefsUtils.getFlag("first_use", StartActivity.this);
		startTask = new StartupThread(StartActivity.this, flag);
		startTask.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onResume call to bound the analytics session.
		MobclickAgent.onPause(StartActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(StartActivity.this);
	}

}
