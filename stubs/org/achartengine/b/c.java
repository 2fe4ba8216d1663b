// Stand-in for the chart library (a custom, obfuscated chart build): the set of series one chart draws.
package org.achartengine.b;

import java.util.ArrayList;

public class c {
	public final ArrayList<d> series = new ArrayList<d>();

	public void a(d s) {
		series.add(s);
	}
}
