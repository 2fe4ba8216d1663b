// Stand-in for the chart library (a custom, obfuscated chart build): how a line series and its points are drawn.
package org.achartengine.c;

public class f extends c {
	public int fillColor;

	/** The point style; the plain drawing always draws circles. */
	public void a(org.achartengine.a.f style) {
	}

	/** The colour the points are filled with. */
	public void b(int color) {
		fillColor = color;
	}

	public void t() {
	}

	public void r() {
	}

	public void o() {
	}
}
