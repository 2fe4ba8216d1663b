/*
 * Updates the weibo name label on MessageSetActivity when a message with what equal to 1 arrives;
 * other message codes do nothing.
 */
package com.ellelix.smartwatch.activity;

import android.os.Handler;
import android.os.Message;

import com.ellelix.smartwatch.util.PrefsUtils;

final class MessageSetHandler extends Handler {

	final MessageSetActivity activity;
	
	MessageSetHandler(MessageSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// A stored name is shown after a prefix string; with no stored name, a fixed resource
			// text is shown instead.
			String weiboName = PrefsUtils.getString("weibo_name", null, activity);
			if (weiboName != null)
				activity.weiboNameText.setText(activity.getResources().getString(2131296321) + weiboName);
			else
				activity.weiboNameText.setText(2131296322);
			break;
		}
	}

}
