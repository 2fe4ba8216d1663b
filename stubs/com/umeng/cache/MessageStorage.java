// Stand-in for the Umeng analytics record store used by MessageCache: nothing is kept.
package com.umeng.cache;

import android.content.Context;

import org.json.JSONObject;

final class MessageStorage {
	static JSONObject load(Context context, String id) {
		return null;
	}

	static void save(Context context, JSONObject content, String id) {
	}
}
