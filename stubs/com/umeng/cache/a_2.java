// Stand-in for the Umeng analytics agent: a() closes and b() opens a page session. It records nothing.
package com.umeng.cache;

import android.content.Context;

public final class a_2 {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
