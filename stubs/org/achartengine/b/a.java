// Stand-in for the chart library (a custom, obfuscated chart build): a category series, values at x = 1, 2, ...
package org.achartengine.b;

public class a {
	private final d series;

	public a(String title) {
		series = new d(title);
	}

	public void a(double value) {
		series.a(series.points.size() + 1, value);
	}

	public d a() {
		return series;
	}
}
