// Stand-in for the chart library (a custom, obfuscated chart build): the chart factory.
package org.achartengine;

import android.content.Context;

public final class a_2 {
	/** A bar chart of the dataset. */
	public static b_2 a(Context context, org.achartengine.b.c dataset, org.achartengine.c.d renderer, org.achartengine.a.c type) {
		return new b_2(context, dataset, renderer, type);
	}

	/** A line chart of the dataset. */
	public static b_2 a(Context context, org.achartengine.b.c dataset, org.achartengine.c.d renderer) {
		return new b_2(context, dataset, renderer, null);
	}
}
