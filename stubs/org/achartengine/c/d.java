// Stand-in for the chart library (a custom, obfuscated chart build): the chart's axes, labels and series renderers.
// Setters whose value the plain drawing does not use record nothing.
package org.achartengine.c;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.TreeMap;

public class d {
	public final ArrayList<c> renderers = new ArrayList<c>();
	public final TreeMap<Integer, String> xLabels = new TreeMap<Integer, String>();
	public double yMax;
	public int xMax;
	public int[] margins = { 0, 0, 0, 0 };
	public int axesColor = 0xff888888;
	public int labelsColor = 0xff888888;
	public int barWidth = 10;
	public int labelsTextSize = 12;
	public int pointSize = 5;
	public Bitmap marker;

	public void a(c renderer) {
		renderers.add(renderer);
	}

	public c a(int index) {
		return renderers.get(index);
	}

	public void a(double max) {
		yMax = max;
	}

	public void a(int x, String label) {
		xLabels.put(x, label);
	}

	public void a(int[] margins) {
		this.margins = margins;
	}

	/** The axis title; the plain drawing shows none. */
	public void a(String title) {
	}

	public void a(Bitmap marker) {
		this.marker = marker;
	}

	public void q(int color) {
		axesColor = color;
	}

	public void r(int color) {
		labelsColor = color;
	}

	public void k(int max) {
		xMax = max;
	}

	public void u(int width) {
		barWidth = width;
	}

	public void z(int size) {
		labelsTextSize = size;
	}

	public void w(int size) {
		pointSize = size;
	}

	public void b(float padding) {
	}

	public void A(int size) {
	}

	public void x(int size) {
	}

	public void y(int size) {
	}

	public void v(int size) {
	}

	public void c(float size) {
	}

	public void f() {
	}

	public void h() {
	}

	public void r() {
	}

	public void x() {
	}

	public void n() {
	}

	public void U() {
	}

	public void C() {
	}

	public void E() {
	}

	public void H() {
	}

	public void X() {
	}

	public void aa() {
	}
}
