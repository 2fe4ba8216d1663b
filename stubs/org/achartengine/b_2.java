// Stand-in for the chart library (a custom, obfuscated chart build): the view the chart factory returns.
package org.achartengine;

import android.content.Context;

public class b_2 extends GraphicalView {
	b_2(Context context, org.achartengine.b.c dataset, org.achartengine.c.d renderer, org.achartengine.a.c barType) {
		super(context, dataset, renderer, barType);
	}
}
