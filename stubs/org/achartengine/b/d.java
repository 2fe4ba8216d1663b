// Stand-in for the chart library (a custom, obfuscated chart build): one series of x, y points.
package org.achartengine.b;

import java.util.ArrayList;

public class d {
	public final String title;
	public final ArrayList<double[]> points = new ArrayList<double[]>();

	public d(String title) {
		this.title = title;
	}

	public void a(double x, double y) {
		points.add(new double[] { x, y });
	}
}
