/*
 * Settings screen for stock updates that works on two draft values: an on/off flag and a time
 * choice of 1, 3 or 6. onResume loads both from preferences. The toggle row and the three option
 * rows change only the drafts and their views. Only the OK controls write the drafts back and
 * close the screen. Close and back finish without saving anything.
 */
package com.ellelix.smartwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.util.PrefsUtils;
import com.ellelix.smartwatch.widgets.FirstToast;
import com.umeng.analytics.MobclickAgent;

public class StockSetActivity extends BlueMonitor implements View.OnClickListener{

	/**
	 * Check marks for the three time choices. After updateTimeSelection with 1, 3 or 6, exactly
	 * one is visible.
	 */
	private ImageView timeOption1Check,timeOption3Check,timeOption6Check;
	
	private RelativeLayout timeOption1Layout,timeOption3Layout,timeOption6Layout,closeLayout,confirmLayout;
	
	private ImageButton backButton,confirmButton;
	
	/**
	 * Draft of the stock_close preference. True shows closedPanel, false shows openPanel.
	 */
	private boolean stockClosed;
	
	/**
	 * Draft of the stock_time preference, which becomes 1 when none is stored.
	 */
	private int stockTime;
	
	private LinearLayout closedPanel,openPanel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_config);
		closeLayout=(RelativeLayout)findViewById(R.id.stock_config_close);
		closeLayout.setOnClickListener(this);
		confirmLayout=(RelativeLayout)findViewById(R.id.stock_config_ok);
		confirmLayout.setOnClickListener(this);
		backButton=(ImageButton)findViewById(R.id.stock_config_back);
		backButton.setOnClickListener(this);
		confirmButton=(ImageButton)findViewById(R.id.stock_config_ok_button);
		confirmButton.setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.stick_open)).setOnClickListener(this);
		timeOption1Layout=(RelativeLayout)findViewById(R.id.option_time_plane_1);
		timeOption1Layout.setOnClickListener(this);
		timeOption1Check=(ImageView)findViewById(R.id.option_time_plane_1_check);
		
		timeOption3Layout=(RelativeLayout)findViewById(R.id.option_time_plane_3);
		timeOption3Layout.setOnClickListener(this);
		timeOption3Check=(ImageView)findViewById(R.id.option_time_plane_3_check);
		
		timeOption6Layout=(RelativeLayout)findViewById(R.id.option_time_plane_6);
		timeOption6Layout.setOnClickListener(this);
		timeOption6Check=(ImageView)findViewById(R.id.option_time_plane_6_check);
		
		closedPanel=(LinearLayout)findViewById(R.id.stick_on);
		openPanel=(LinearLayout)findViewById(R.id.stick_off);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Because the drafts are reloaded here, returning to the screen after a pause discards any
		// unsaved choice.
		stockClosed=PrefsUtils.getBoolean("stock_close", StockSetActivity.this);
		if(stockClosed){
			closedPanel.setVisibility(View.VISIBLE);
			openPanel.setVisibility(View.GONE);
		}else{
			closedPanel.setVisibility(View.GONE);
			openPanel.setVisibility(View.VISIBLE);
		}
		
		stockTime=PrefsUtils.getInt("stock_time", 1, StockSetActivity.this);
		updateTimeSelection();
	}
	
	private void updateTimeSelection(){
		// Any value other than 1, 3 or 6 leaves every check mark's visibility unchanged.
		switch (stockTime) {
		case 1:
			timeOption1Check.setVisibility(View.VISIBLE);
			timeOption3Check.setVisibility(View.GONE);
			timeOption6Check.setVisibility(View.GONE);
			break;
		case 3:
			timeOption1Check.setVisibility(View.GONE);
			timeOption3Check.setVisibility(View.VISIBLE);
			timeOption6Check.setVisibility(View.GONE);
			break;
		case 6:
			timeOption1Check.setVisibility(View.GONE);
			timeOption3Check.setVisibility(View.GONE);
			timeOption6Check.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.stock_config_close:
		case R.id.stock_config_back:
			finish();
			break;
		case R.id.stock_config_ok:
		case R.id.stock_config_ok_button:
			// Both drafts are saved together, so a toggle or time change takes effect only after
			// OK.
			PrefsUtils.setBoolean("stock_close", stockClosed, StockSetActivity.this);
			PrefsUtils.setInt("stock_time", stockTime, StockSetActivity.this);
			FirstToast.showMessage(StockSetActivity.this, getResources().getString(R.string.stock_setok), 0);
			finish();
			break;
		case R.id.stick_open:
			// Flips the draft flag and swaps the two panels to match. Nothing is saved yet.
			if(stockClosed){
				stockClosed=false;
				closedPanel.setVisibility(View.GONE);
				openPanel.setVisibility(View.VISIBLE);
			}else{
				stockClosed=true;
				closedPanel.setVisibility(View.VISIBLE);
				openPanel.setVisibility(View.GONE);
			}
			break;
		case R.id.option_time_plane_1:
			// Each option row sets the draft time and then refreshes the check marks.
			stockTime=1;
			updateTimeSelection();
			break;
		case R.id.option_time_plane_3:
			stockTime=3;
			updateTimeSelection();
			break;
		case R.id.option_time_plane_6:
			stockTime=6;
			updateTimeSelection();
			break;	
		default:
			break;
		}
	}
}
