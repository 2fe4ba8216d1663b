/*
 * The main hub screen. It shows whether the watch is connected and which JD account is logged in,
 * and opens the other screens. Both displays are redrawn in onResume, and refreshConnectionState
 * is also called by BlueMonitor when the link changes or pairing returns. Logging out clears the
 * saved token and user id and redraws the account area straight away. A first back press only
 * shows a toast; a second one within two seconds closes the screen.
 */
package com.ellelix.smartwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.service.ServiceDataStore;
import com.ellelix.smartwatch.util.CommonUtils;
import com.ellelix.smartwatch.util.PrefsUtils;
import com.ellelix.smartwatch.widgets.FirstToast;
import com.jd.joauth.sdk.activity.JDAuthActivity;

/**
 * The app's hub: the watch's connection state and the way into the step, sleep, stock, settings and
 * pairing screens, plus the JD account used for the health upload.
 */
public class EntranceActivity extends BlueMonitor implements OnClickListener {
	/**
	 * Every view in this list gets this activity as its click listener.
	 */
	private static final int[] CONTROLS = { R.id.blue_link, R.id.main_watch, R.id.main_sleep, R.id.main_stock, R.id.main_set,
			R.id.account_login, R.id.account_logout };
	/**
	 * The time of the last back press that showed the exit toast. It starts at 0, so the first
	 * press always shows the toast.
	 */
	private long backPressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrance);
		for (int id : CONTROLS) {
			findViewById(id).setOnClickListener(this);
		}
		// MTK phones drop the link when the screen goes off; they are told so once.
		if (PrefsUtils.getBoolean("mtk_prompt", this) && ServiceDataStore.getInstance(this).getHardwareType() == 1) {
			startActivity(new Intent(this, ShowMTKPrompt.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The connection may have changed while another screen was in front, so both displays are
		// redrawn here.
		refreshConnectionState();
		showAccount();
	}

	private void showAccount() {
		// An empty saved user id means nobody is logged in; it then shows the login control and
		// hides the logout control.
		String user = PrefsUtils.getString("key_jd_user_id", "", this);
		((TextView) findViewById(R.id.account_status)).setText(user.length() == 0 ? getString(R.string.login_jd) : getString(R.string.welcome) + user);
		findViewById(R.id.account_login).setVisibility(user.length() == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.account_logout).setVisibility(user.length() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	void refreshConnectionState() {
		// The link counts as connected only when getSortType() returns 3.
		boolean connected = ServiceDataStore.getInstance(this).getSortType() == 3;
		((TextView) findViewById(R.id.blue_state)).setText(connected ? R.string.blue_connected : R.string.blue_not_connected);
	}

	/**
	 * overridePendingTransition has to follow startActivity to animate that transition.
	 */
	private void open(Class<?> screen, int enterAnim, int exitAnim) {
		startActivity(new Intent(this, screen));
		overridePendingTransition(enterAnim, exitAnim);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blue_link:
			// The pairing screen opens with the default transition.
			startActivity(new Intent(this, BlueLinkActivity.class));
			break;
		case R.id.main_watch:
			open(MotionActivity.class, R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case R.id.main_sleep:
			open(SleepActivity.class, R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case R.id.main_set:
			open(SetActivity.class, R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case R.id.main_stock:
			open(StockActivity.class, R.anim.anim_front_show, R.anim.anim_front_hidden);
			break;
		case R.id.account_login:
			// Login is offered only when a network is available; otherwise a toast explains why.
			if (CommonUtils.isNetworkAvailable(this)) {
				startActivity(new Intent(this, JDAuthActivity.class));
			} else {
				FirstToast.showMessage(this, getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
			}
			break;
		case R.id.account_logout:
			// Both the token and the user id are removed, so showAccount then finds an empty id
			// and shows the login control.
			PrefsUtils.removeValue("key_jd_access_token", this);
			PrefsUtils.removeValue("key_jd_user_id", this);
			FirstToast.showMessage(this, getString(R.string.logout_success), Toast.LENGTH_SHORT);
			showAccount();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks to be pressed again within two seconds before the app closes.
		if (keyCode == KeyEvent.KEYCODE_BACK && System.currentTimeMillis() - backPressed > 2000) {
			// For example, a press at t=10000 with backPressed=0 shows the toast; a second press
			// at t=11500 gives 1500, which is not over 2000, so it falls through to super and the
			// screen closes.
			backPressed = System.currentTimeMillis();
			FirstToast.showMessage(this, getString(R.string.exit), Toast.LENGTH_SHORT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
