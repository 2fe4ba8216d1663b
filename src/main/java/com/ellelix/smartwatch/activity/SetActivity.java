/*
 * Acts as the settings menu: each row opens its own settings screen, and both back controls or the
 * back key close it with a zoom animation. It holds no state of its own; onResume only repeats the
 * first-use toast until the first_contented flag is set.
 */
package com.ellelix.smartwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.util.PrefsUtils;
import com.ellelix.smartwatch.widgets.FirstToast;

/**
 * 参数设置界面
 *
 */
public class SetActivity extends BlueMonitor implements OnClickListener {

	@Override
	public void onClick(View v) {
		// Each row id maps to one screen; the two back ids share one case, and any other id is
		// ignored.
		switch(v.getId()){
		case R.id.set_button_layout_health:
			startActivity(new Intent(SetActivity.this, HealthSetActivity.class));
			break;
		case R.id.set_button_layout_sync_env:
			startActivity(new Intent(SetActivity.this, WeatherSetActivity.class));
			break;
		case R.id.set_button_layout_message:
			startActivity(new Intent(SetActivity.this, MessageSetActivity.class));
			break;
		case R.id.set_button_layout_stock_busyness:
			startActivity(new Intent(SetActivity.this, StockSetActivity.class));
			break;
		case R.id.set_button_layout_help:
			startActivity(new Intent(SetActivity.this, HelpActivity.class));
			break;
		case R.id.set_button_layout_net:
			startActivity(new Intent(SetActivity.this, NetSetActivity.class));
			break;
		case R.id.set_button_layout_check_version:
			startActivity(new Intent(SetActivity.this, NewVersionActivty.class));
			break;
		case R.id.set_button_layout_back:
		case R.id.set_button_back:
			// The zoom transition is set right after finish, matching the back key path below.
			finish();
			overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_enter);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.set_main_layout);
		
		 //健康目标
        RelativeLayout heathLayout = (RelativeLayout)findViewById(R.id.set_button_layout_health);
        // Each row registers this activity as its listener; a row left out here would never reach
        // onClick.
        heathLayout.setOnClickListener(SetActivity.this);
        //信息提醒
        RelativeLayout notificationLayout = (RelativeLayout)findViewById(R.id.set_button_layout_message);
        notificationLayout.setOnClickListener(SetActivity.this);
        //天气设置
        RelativeLayout warningLayout = (RelativeLayout)findViewById(R.id.set_button_layout_sync_env);
        warningLayout.setOnClickListener(SetActivity.this);
        //关注股市
        RelativeLayout stockLayout = (RelativeLayout)findViewById(R.id.set_button_layout_stock_busyness);
        stockLayout.setOnClickListener(SetActivity.this);
        //软件升级
        RelativeLayout softLayout = (RelativeLayout)findViewById(R.id.set_button_layout_check_version);
        softLayout.setOnClickListener(SetActivity.this);
        //帮助
        RelativeLayout helpLayout = (RelativeLayout)findViewById(R.id.set_button_layout_help);
        helpLayout.setOnClickListener(SetActivity.this);
        //联网设置
        RelativeLayout netLayout = (RelativeLayout)findViewById(R.id.set_button_layout_net);
        netLayout.setOnClickListener(SetActivity.this);
        
        // The back button and its enclosing layout are wired separately, and onClick treats both
        // ids the same.
        ImageButton backButton = (ImageButton)findViewById(R.id.set_button_back);
        backButton.setOnClickListener(SetActivity.this);
        RelativeLayout backLayout = (RelativeLayout)findViewById(R.id.set_button_layout_back);
        backLayout.setOnClickListener(SetActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key-down is consumed and returns true, so the default back handling never
		// runs; other keys go to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
			overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_enter);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Checked on every resume, so the toast keeps appearing until the flag is stored as true.
		if(!PrefsUtils.getFlag("first_contented", SetActivity.this)){
			FirstToast.showMessage(SetActivity.this,
	        		getResources().getString(R.string.first_toast_content), Toast.LENGTH_SHORT);
		}
	}
	
	

}
