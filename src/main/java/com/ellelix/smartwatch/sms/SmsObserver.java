package com.ellelix.smartwatch.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ellelix.smartwatch.model.SmsMessage;
import com.ellelix.smartwatch.util.MiscUtils;
import com.ellelix.smartwatch.util.PrefsUtils;
import com.ellelix.smartwatch.util.TimeUtils;

/**
 * Watches the SMS provider and posts the newest unread inbox message to the handler as message
 * 1000, with the SmsMessage under "sms_content".
 */
public final class SmsObserver extends ContentObserver {
	private Context context;
	private Handler handler;

	public SmsObserver(Handler handler, Context context) {
		super(handler);
		this.handler = handler;
		this.context = context;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		ContentResolver cr = context.getContentResolver();
		// Rows come back in the provider's default order; only the first row is read, so a change
		// can forward at most one message.
		Cursor cursor = cr.query(Uri.parse("content://sms/inbox"), null,
				" read=?", new String[] { "0" }, null);
		if (cursor.moveToFirst()) {
			SmsMessage smsMessage = new SmsMessage();
			smsMessage.setNumber(cursor.getString(cursor
					.getColumnIndex("address")));
			smsMessage.setContent(cursor.getString(cursor
					.getColumnIndex("body")));
			smsMessage.setTime(TimeUtils.formatDateTime(cursor.getLong(cursor
					.getColumnIndex("date"))));
			String number = cursor.getString(cursor.getColumnIndex("address"));
			smsMessage.setName(MiscUtils.findContactName(context, number));
			// The stored value is the date of the last forwarded message, used as its identity.
			long msgId = PrefsUtils.getLong("LATEST_MESSAGE", context);
			long date = cursor.getLong(cursor.getColumnIndex("date"));
			// Forward only a message not reported yet and received within the last three minutes
			if ((msgId == 0 || msgId != date)
					&& date > System.currentTimeMillis() - 180000) {
				// Recorded before sending so that repeated onChange calls for the same message are
				// dropped.
				PrefsUtils.setLong("LATEST_MESSAGE", date, context);
				Message message = new Message();
				message.what = 1000;
				Bundle bundle = new Bundle();
				bundle.putSerializable("sms_content", smsMessage);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}
		// The cursor is closed whether or not a row was found.
		cursor.close();
	}
}
