/*
 * Builds two achartengine chart views: a stacked two-series bar chart and a single-series line
 * chart. Each method fills a dataset from the caller's arrays, sets fixed colours on a renderer
 * and picks an axis maximum from absMax in fixed steps. It then applies size settings chosen by
 * the density bucket held in ServiceDataStore. A density argument of 4 raises the scaled size
 * within each bucket.
 */
package com.ellelix.smartwatch.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.ellelix.smartwatch.service.ServiceDataStore;

import java.util.List;

import org.achartengine.a_2;
import org.achartengine.b_2;

public final class ChartBuilder {

	/**
	 * withValues needs at least two arrays, one per title. labels needs at least as many entries
	 * as the first array, because both are indexed without bounds checks, and the first array's
	 * length sets the label count.
	 */
	public static b_2 buildStackedBarChart(Context context, List<double[]> withValues, String[] labels, double absMax, int density) {
		String[] titles = new String[] { "deep", "mild"};
		int[] colors = new int[] { Color.parseColor("#f0807f"), Color.parseColor("#15b9b5") };
		org.achartengine.c.d renderer = new org.achartengine.c.d();
		renderer.q(Color.parseColor("#93d1d8"));
		renderer.r(Color.parseColor("#93d1d8"));
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			org.achartengine.c.c r = new org.achartengine.c.c();
			r.a(colors[i]);
			renderer.a(r);
		}
		// The axis maximum rounds absMax up to the next step: 12 gives 20, 22 gives 25, 30 gives
		// 40, 60 gives 80, and anything from 80 up gives 150.
		if (absMax < 20) {
			renderer.a(20d);
		} else if (absMax < 25 && absMax >= 20) {
			renderer.a(25d);
		} else if (absMax >= 25 && absMax < 40) {
			renderer.a(40d);
		} else if (absMax >= 40 && absMax < 80) {
			renderer.a(80d);
		} else {
			renderer.a(150d);
		}
		renderer.f();
		renderer.h();

		int max = withValues.get(0).length;
		// Labels are placed at positions 1 to n, so labels[i] sits under the (i+1)th bar.
		for(int i = 0; i < max; i++) {
			renderer.a(i + 1, labels[i]);
		}

		renderer.a(0).c();
		renderer.a(1).c();

		renderer.k(withValues.get(0).length);
		renderer.U();
		renderer.a(new int[] { 5, 10, 0, 0 });
		renderer.C();
		renderer.x();
		renderer.E();
		renderer.r();
		renderer.H();
		renderer.X();
		renderer.u(density);
		renderer.aa();
		renderer.n();
		
		// Sizes depend on the screen density bucket; unknown buckets use 0
		int scaledDensity = 0;
		// Example: bucket 2 with density 4 gives a scaled size of 40, and with any other density
		// it gives 20.
		switch (ServiceDataStore.getInstance(context).getDensityType()) {
		case 1:
			scaledDensity = 10;
			if (density == 4) {
				scaledDensity = 22;
			}
			renderer.b(-5.0f);
			renderer.z(14);
			renderer.A(10);
			renderer.x(16);
			renderer.y(18);
			renderer.v(40);
			renderer.c(20.0f);
			break;
		case 2:
			scaledDensity = 20;
			if (density == 4) {
				scaledDensity = 40;
			}
			renderer.b(-20.0f);
			renderer.z(20);
			renderer.A(15);
			renderer.x(28);
			renderer.y(30);
			renderer.v(90);
			renderer.c(25.0f);
			break;
		case 3:
			scaledDensity = 30;
			if (density == 4) {
				scaledDensity = 70;
			}
			renderer.b(-20.0f);
			renderer.z(40);
			renderer.A(30);
			renderer.x(40);
			renderer.y(40);
			renderer.v(120);
			renderer.c(40.0f);
			break;
		}
		renderer.u(scaledDensity);
		renderer.a("h");
		int length2 = titles.length;
		org.achartengine.b.c dataset = new org.achartengine.b.c();
		// Series order follows titles, so withValues.get(0) becomes the deep series and get(1) the
		// mild one.
		for (int i = 0; i < length2; i++) {
			org.achartengine.b.a series = new org.achartengine.b.a(titles[i]);
			for (double value : withValues.get(i)) {
				series.a(value);
			}
			dataset.a(series.a());
		}
		return a_2.a(context, dataset, renderer, org.achartengine.a.c.STACKED);
	}

	/**
	 * mXValues, mYValues and labels are all walked with the length of mXValues, so the other two
	 * must be at least that long. The type flag picks one of two colours and one of two bitmap
	 * resources.
	 */
	public static b_2 buildLineChart(Context context, int[] mXValues, double[] mYValues, String[] labels, boolean type, double absMax, int density) {
		org.achartengine.b.d series = new org.achartengine.b.d("");
		for (int i = 0; i < mXValues.length; i++) {
			series.a(mXValues[i], mYValues[i]);
		}
		org.achartengine.b.c dataset = new org.achartengine.b.c();
		dataset.a(series);

		org.achartengine.c.f renderer = new org.achartengine.c.f(); 
		if (type) {
			renderer.a(Color.parseColor("#2d7164"));
		} else {
			renderer.a(Color.parseColor("#3c7787"));
		}
		renderer.a(org.achartengine.a.f.CIRCLE);
		renderer.t();
		renderer.c();
		renderer.r();
		renderer.o();
		if (type) {
			renderer.b(Color.parseColor("#2d7164"));
		} else {
			renderer.b(Color.parseColor("#3c7787"));
		}
		org.achartengine.c.d multiRenderer = new org.achartengine.c.d();

		// Axis maximum steps, e.g. absMax 15 gives 25, 500 gives 1000, and 20000 gives 50000.
		if (absMax < 10) {
			multiRenderer.a(10d);
		} else if (absMax < 25 && absMax >= 10) {
			multiRenderer.a(25d);
		} else if (absMax >= 25 && absMax < 80) {
			multiRenderer.a(80d);
		} else if (absMax >= 80 && absMax < 1000) {
			multiRenderer.a(1000d);
		} else if (absMax >= 1000 && absMax < 5000) {
			multiRenderer.a(5000d);
		} else if (absMax >= 5000 && absMax < 10000) {
			multiRenderer.a(10000d);
		} else {
			multiRenderer.a(50000d);
		}
		multiRenderer.U();
		multiRenderer.q(Color.parseColor("#93d1d8"));
		multiRenderer.r(Color.parseColor("#93d1d8"));
		multiRenderer.a(new int[] { 5, 10, 0, 0 });
		multiRenderer.C();
		multiRenderer.x();
		multiRenderer.E();
		multiRenderer.r();
		multiRenderer.H();
		// Sizes depend on the screen density bucket; unknown buckets use 0
		int scaledDensity = 0;
		switch (ServiceDataStore.getInstance(context).getDensityType()) {
		case 1:
			scaledDensity = 10;
			if (density == 4) {
				scaledDensity = 22;
			}
			multiRenderer.b(-10f);
			multiRenderer.z(14);
			multiRenderer.A(10);
			multiRenderer.x(16);
			multiRenderer.y(18);
			multiRenderer.w(11);
			multiRenderer.v(40);
			break;
		case 2:
			scaledDensity = 20;
			if (density == 4) {
				scaledDensity = 40;
			}
			multiRenderer.b(-22f);
			multiRenderer.z(20);
			multiRenderer.A(15);
			multiRenderer.x(28);
			multiRenderer.y(30);
			multiRenderer.w(14);
			multiRenderer.v(90);
			break;
		case 3:
			scaledDensity = 30;
			if (density == 4) {
				scaledDensity = 70;
			}
			// In bucket 3 the type flag also picks one of two arguments for b.
			if (type) {
				multiRenderer.b(-20f);
			} else {
				multiRenderer.b(-32f);
			}
			multiRenderer.z(40);
			multiRenderer.A(30);
			multiRenderer.x(40);
			multiRenderer.y(40);
			multiRenderer.w(22);
			multiRenderer.v(120);
			break;
		}
		multiRenderer.u(scaledDensity);
		multiRenderer.a("");
		multiRenderer.X();
		multiRenderer.aa();
		multiRenderer.n();

		// The same 1-based positions as the bar chart are used here, so the first label goes at x
		// position 1.
		for (int i = 0; i < mXValues.length; i++) {
			multiRenderer.a(i + 1, labels[i]);
		}

		if (type) {
			multiRenderer.a(BitmapFactory.decodeResource(context.getResources(), 2130837596));
		} else {
			multiRenderer.a(BitmapFactory.decodeResource(context.getResources(), 2130837597));
		}

		// The series renderer is added last, after the multi-renderer's axis and label settings.
		multiRenderer.a(renderer);
		return a_2.a(context, dataset, multiRenderer);
	}
	
}
