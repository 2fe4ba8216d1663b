// Stand-in for the Umeng device id lookup: the app's package name serves as the id.
package com.umeng.common;

import android.content.Context;

public final class DeviceIdentity {
	public static String getIdentity(Context context) {
		return context.getPackageName();
	}
}
