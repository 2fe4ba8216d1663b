/*
 * Shows the network setting screen, which displays the stored watch address and closes from either
 * of two back controls.
 */
package com.ellelix.smartwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.service.ServiceDataStore;
import com.umeng.analytics.MobclickAgent;

/**
 * 联网设置界面
 *
 */
public class NetSetActivity extends BlueMonitor implements OnClickListener {
	private RelativeLayout backLayout;
	private ImageButton backButton;
	private TextView netStatusText;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The back row and the back button share this case and both end the screen.
		case R.id.netset_button_layout_back:
		case R.id.netset_button_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.netset_layout);
		
		backLayout = (RelativeLayout)findViewById(R.id.netset_button_layout_back);
		backLayout.setOnClickListener(NetSetActivity.this);
		backButton = (ImageButton)findViewById(R.id.netset_button_back);
		backButton.setOnClickListener(NetSetActivity.this);
		
		netStatusText = (TextView)findViewById(R.id.netset_text_status);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onResume call to bound the analytics session.
		MobclickAgent.onPause(NetSetActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(NetSetActivity.this);
		// Read on every resume so the text follows ServiceDataStore; a null or empty address shows
		// the not-connected text instead.
		String macAddress = ServiceDataStore.getInstance(NetSetActivity.this).getAddress();
		if(null != macAddress && !macAddress.equals("")){
			netStatusText.setText(macAddress);
		}else{
			netStatusText.setText("未连接");
		}
	}

}
