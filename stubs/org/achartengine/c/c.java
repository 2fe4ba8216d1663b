// Stand-in for the chart library (a custom, obfuscated chart build): how one series is drawn.
package org.achartengine.c;

public class c {
	public int color = 0xff000000;

	public void a(int color) {
		this.color = color;
	}

	/** A preset of the custom build that the drawing here does not need. */
	public void c() {
	}
}
