// Stand-in for the Umeng analytics agent: onPause() closes and onResume() opens a page session. It records nothing.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
