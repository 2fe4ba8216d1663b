/*
 * Edits notification settings: a master on/off switch, phone, message and weather reminders, and a
 * Weibo refresh option that needs a valid Weibo login. onResume loads every flag from PrefsUtils
 * and paints the matching icons or layouts. onClick toggles the fields in memory, and only the
 * save controls write them back before finishing, so backing out discards changes. Weibo login
 * goes through weibo.anthorize with a WeiboAuthCallback, and the stored account name is shown
 * while the saved access token is valid.
 */
package com.ellelix.smartwatch.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.util.CommonUtils;
import com.ellelix.smartwatch.util.PrefsUtils;
import com.ellelix.smartwatch.widgets.FirstToast;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.util.AccessTokenKeeper;

public class MessageSetActivity extends BlueMonitor implements OnClickListener 

{
	Oauth2AccessToken accessToken;
	private Weibo weibo;
	boolean weiboRefresh;
	private final int				defaultState	= 1;
	private boolean					messageOpen;

	private LinearLayout 			messageOpenOnLayout;
	private LinearLayout 			messageOpenOffLayout;

	private LinearLayout 			weiboLayout;


	private LinearLayout 			messageRemindLayout;

	private LinearLayout 			phoneRemindLayout;
	
	private LinearLayout 			weatherRemindLayout;
	
	
	private RelativeLayout			backLayout;
	private RelativeLayout			saveLayout;
	private ImageButton 			backButton;
	private ImageButton 			saveButton;
	
	private ImageView 				phoneRemindIcon;
	ImageView 						weiboIcon;
	private ImageView 				messageRemindIcon;
	private ImageView 				weatherRemindIcon;
	
	/**
	 * These flags, like weiboRefresh and messageOpen, hold unsaved state: onResume overwrites them
	 * from preferences, and only the save branch writes them back.
	 */
	private boolean					weatherRemind;
	private boolean					phoneRemind;
	private boolean					messageRemind;
	private ImageButton 			unbindWeiboButton;
	RelativeLayout					weiboInfoLayout;
	TextView 						weiboNameText;
	Handler 						uiHandler 		= new MessageSetHandler(this);
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_back_layout:
		case R.id.message_back_button:
			finish();
			break;
		case R.id.message_save_layout:
		case R.id.message_save_button:
			// All five flags are written together, so a save also stores the flags the user never
			// touched, with the values onResume loaded.
			PrefsUtils.setBoolean("weibo_refresh", weiboRefresh, MessageSetActivity.this);
			PrefsUtils.setBoolean("weather_remind", weatherRemind, MessageSetActivity.this);
			PrefsUtils.setBoolean("phone_remind", phoneRemind, MessageSetActivity.this);
			PrefsUtils.setBoolean("message_remind", messageRemind, MessageSetActivity.this);
			PrefsUtils.setBoolean("message_open", messageOpen, MessageSetActivity.this);
			FirstToast.showMessage(this, this.getResources().getString(R.string.save_success), Toast.LENGTH_SHORT);
			finish();
			break;
		case R.id.message_open_off_img:
			// The on and off layouts act as one switch: exactly one is visible, and tapping the
			// visible one flips messageOpen and swaps them.
			messageOpen = true;
			messageOpenOnLayout.setVisibility(View.VISIBLE);
			messageOpenOffLayout.setVisibility(View.GONE);
			break;
		case R.id.message_open_on_img:
			messageOpen = false;
			messageOpenOnLayout.setVisibility(View.GONE);
			messageOpenOffLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.weibo_refresh_on_layout:
		case R.id.weibo_refresh_img:
			// Turning the refresh off needs nothing; turning it on succeeds at once only with a
			// valid stored access token. Without one, a network check decides between starting
			// Weibo authorization and showing a network error toast, and this branch leaves
			// weiboRefresh false.
			if(weiboRefresh){
				weiboRefresh = false;
				weiboIcon.setBackgroundResource(R.drawable.unselected);
			}else{
				if (AccessTokenKeeper.readAccessToken(this).isSessionValid()) {
					weiboRefresh = true;
					weiboIcon.setBackgroundResource(R.drawable.selected);
				} else {
					if(CommonUtils.isNetworkAvailable(this)) {
						weibo.anthorize(this,new WeiboAuthCallback(this));
					} else {
						FirstToast.showMessage(this, getResources().getString(R.string.weibo_network_error), Toast.LENGTH_SHORT);					
					}
				}
			}	
			break;
		case R.id.weibo_refresh_text:
			// Unbinding clears the stored token and the saved uid and name and hides the account
			// row; weiboRefresh keeps its current value, so a later save still stores it.
			AccessTokenKeeper.clear(this);
			PrefsUtils.setString("weibo_uid", null,MessageSetActivity.this);
			PrefsUtils.setString("weibo_name", null,MessageSetActivity.this);
			weiboIcon.setBackgroundResource(R.drawable.unselected);
			weiboInfoLayout.setVisibility(View.GONE);
			break;
		case R.id.message_remind_on_layout:
		case R.id.message_remind_img:
			// Flips the flag, then paints the icon from the new value: true shows selected, false
			// unselected.
			if(messageRemind){
				messageRemind = false;
			}else{
				messageRemind = true;
			}
			if(messageRemind){
				messageRemindIcon.setBackgroundResource(R.drawable.selected);
			}else{
				messageRemindIcon.setBackgroundResource(R.drawable.unselected);
			}	
			break;
		case R.id.phone_remind_on_layout:
		case R.id.phone_remind_img:
			if(phoneRemind){
				phoneRemind = false;
			}else{
				phoneRemind = true;
			}
			if(phoneRemind){
				phoneRemindIcon.setBackgroundResource(R.drawable.selected);
			}else{
				phoneRemindIcon.setBackgroundResource(R.drawable.unselected);
			}
			break;
		// Only the weather icon's own view reaches this case; no separate row layout is wired for
		// weather.
		case R.id.weather_remind_img:
			if(weatherRemind){
				weatherRemind = false;
			}else{
				weatherRemind = true;
			}
			if(weatherRemind){
				weatherRemindIcon.setBackgroundResource(R.drawable.selected);
			}else{
				weatherRemindIcon.setBackgroundResource(R.drawable.unselected);
			}
			break;	
		default:
			break;
		
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		
		backLayout = (RelativeLayout)findViewById(R.id.message_back_layout);
		backLayout.setOnClickListener(this);
		saveLayout = (RelativeLayout)findViewById(R.id.message_save_layout);
		saveLayout.setOnClickListener(this);
		backButton = (ImageButton)findViewById(R.id.message_back_button);
		backButton.setOnClickListener(this);
		saveButton = (ImageButton)findViewById(R.id.message_save_button);
		saveButton.setOnClickListener(this);
		
		
		// Sets up the Weibo client with the app key, the redirect URL and the comma-separated
		// permission scopes requested at authorization.
		weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.sina.com",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		weiboLayout = (LinearLayout)findViewById(R.id.weibo_refresh_img);
		weiboLayout.setOnClickListener(this);
		
		messageRemindLayout = (LinearLayout)findViewById(R.id.message_remind_img);
		messageRemindLayout.setOnClickListener(this);
		phoneRemindLayout = (LinearLayout)findViewById(R.id.phone_remind_img);
		phoneRemindLayout.setOnClickListener(this);
		weatherRemindLayout = (LinearLayout)findViewById(R.id.weather_remind_img);
		weatherRemindLayout.setOnClickListener(this);
		
		phoneRemindIcon = (ImageView)findViewById(R.id.phone_remind_icon);
		weiboIcon = (ImageView)findViewById(R.id.weibo_refresh_icon);
		messageRemindIcon = (ImageView)findViewById(R.id.message_remind_icon);
		weatherRemindIcon = (ImageView)findViewById(R.id.weather_remind_icon);
		messageOpenOffLayout = (LinearLayout)findViewById(R.id.message_open_off_img);
		messageOpenOffLayout.setOnClickListener(this);
		messageOpenOnLayout= (LinearLayout)findViewById(R.id.message_open_on_img);
		messageOpenOnLayout.setOnClickListener(this);
		
		
		unbindWeiboButton = (ImageButton)findViewById(R.id.weibo_refresh_text);
		unbindWeiboButton.setOnClickListener(this);
		weiboInfoLayout = (RelativeLayout)findViewById(R.id.weibo_info_layout);
		weiboNameText = (TextView)findViewById(R.id.weibo_name_text);
		
		((RelativeLayout)findViewById(R.id.message_remind_on_layout)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.phone_remind_on_layout)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.weibo_refresh_on_layout)).setOnClickListener(this);
	}

	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
		// Reading the flags in onResume means the screen shows the stored values each time it
		// comes to the front, discarding unsaved toggles.
		messageOpen = PrefsUtils.getBoolean("message_open", MessageSetActivity.this);
		if(messageOpen){
			messageOpenOnLayout.setVisibility(View.VISIBLE);
			messageOpenOffLayout.setVisibility(View.GONE);
		}else{
			messageOpenOnLayout.setVisibility(View.GONE);
			messageOpenOffLayout.setVisibility(View.VISIBLE);
		}
		phoneRemind = PrefsUtils.getBoolean("phone_remind", MessageSetActivity.this);
		if(phoneRemind){
			phoneRemindIcon.setBackgroundResource(R.drawable.selected);
		}else{
			phoneRemindIcon.setBackgroundResource(R.drawable.unselected);
		}
		
		messageRemind = PrefsUtils.getBoolean("message_remind", MessageSetActivity.this);
		if(messageRemind){
			messageRemindIcon.setBackgroundResource(R.drawable.selected);
		}else{
			messageRemindIcon.setBackgroundResource(R.drawable.unselected);
		}
		
		weatherRemind = PrefsUtils.getBoolean("weather_remind", MessageSetActivity.this);
		if(weatherRemind){
			weatherRemindIcon.setBackgroundResource(R.drawable.selected);
		}else{
			weatherRemindIcon.setBackgroundResource(R.drawable.unselected);
		}
		
		// The refresh icon follows weiboRefresh only while the stored token is valid; otherwise it
		// is drawn unselected whatever the stored flag says, and the account row keeps its current
		// visibility.
		weiboRefresh = PrefsUtils.getFlag("weibo_refresh", MessageSetActivity.this);
		if(AccessTokenKeeper.readAccessToken(this).isSessionValid()){
			weiboInfoLayout.setVisibility(View.VISIBLE);
			// A missing name leaves the name text as it is; WeiboNameThread is started on each
			// resume with a valid token, whether or not a name was found.
			String weiboName = PrefsUtils.getString("weibo_name", null, MessageSetActivity.this);
			if(weiboName != null){
				weiboNameText.setText(getResources().getString(R.string.weibo_binding_success)+weiboName);
			}
			new WeiboNameThread(this, this).start();
			if(weiboRefresh){
				weiboIcon.setBackgroundResource(R.drawable.selected);
			}else{
				weiboIcon.setBackgroundResource(R.drawable.unselected);
			}
		}else{
			weiboIcon.setBackgroundResource(R.drawable.unselected);
		}
	}
}
