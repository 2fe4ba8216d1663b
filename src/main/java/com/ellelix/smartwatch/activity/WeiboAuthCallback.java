/*
 * Handles the result of the weibo OAuth dialog for MessageSetActivity. A valid session is saved,
 * its user name is loaded on a WeiboNameThread, and the weibo_refresh setting is switched on and
 * announced by broadcast. Cancel, error, exception and an invalid session all set weiboRefresh to
 * false and reset the icon.
 */
package com.ellelix.smartwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ellelix.smartwatch.util.PrefsUtils;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.util.AccessTokenKeeper;

final class WeiboAuthCallback implements WeiboAuthListener {

	final MessageSetActivity activity;
	
	WeiboAuthCallback(MessageSetActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public final void onCancel() {
		activity.weiboRefresh = false;
		activity.weiboIcon.setBackgroundResource(2130837527);
	}

	@Override
	public final void onComplete(Bundle values) {
		// The token and its expiry arrive as strings in the bundle and are turned into an
		// Oauth2AccessToken, whose isSessionValid picks the branch below.
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");

		String uid = values.getString("uid");
		// The uid is stored before the token is checked, so it is kept even for an invalid session.
		PrefsUtils.setString("weibo_uid", uid, activity);
		activity.accessToken = new Oauth2AccessToken(token, expires_in);
		if (activity.accessToken.isSessionValid()) {
			AccessTokenKeeper.keepAccessToken(activity, activity.accessToken);
			new WeiboNameThread(activity, activity).start();
			Toast.makeText(activity, "认证成功", Toast.LENGTH_SHORT).show();
			activity.weiboRefresh = true;
			activity.weiboInfoLayout.setVisibility(View.VISIBLE);
			activity.weiboIcon.setBackgroundResource(2130837526);
			// Only this success path writes weibo_refresh to preferences; the failure paths change
			// just the in-memory field and the icon.
			PrefsUtils.setBoolean("weibo_refresh", activity.weiboRefresh, activity);
			Intent intent = new Intent("intent_weibo_type_change");
			activity.sendBroadcast(intent);
		} else {
			activity.weiboRefresh = false;
			activity.weiboIcon.setBackgroundResource(2130837527);
		}
	}

	@Override
	public final void onError(WeiboDialogError e) {
		activity.weiboRefresh = false;
		activity.weiboIcon.setBackgroundResource(2130837527);
	}

	@Override
	public final void onWeiboException(WeiboException e) {
		activity.weiboRefresh = false;
		activity.weiboIcon.setBackgroundResource(2130837527);
	}

}
