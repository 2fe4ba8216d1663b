// Stand-in for the chart library (a custom, obfuscated chart build): the chart view. It draws the dataset
// plainly: overlaid bars from zero, or a line with point markers, the x labels and the renderer's colours.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class GraphicalView extends View {
	final org.achartengine.b.c dataset;
	final org.achartengine.c.d renderer;
	final org.achartengine.a.c barType;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, org.achartengine.b.c dataset, org.achartengine.c.d renderer, org.achartengine.a.c barType) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.barType = barType;
	}

	/** Redraws the chart after its data changed. */
	public void f() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] m = renderer.margins;
		float left = m[1], top = m[0], right = getWidth() - m[3];
		float bottom = getHeight() - m[2] - renderer.labelsTextSize * 1.5f;
		int count = Math.max(renderer.xMax, renderer.xLabels.isEmpty() ? 0 : renderer.xLabels.lastKey());
		for (org.achartengine.b.d s : dataset.series) {
			count = Math.max(count, s.points.size());
		}
		double yMax = renderer.yMax > 0 ? renderer.yMax : 1;
		float step = (right - left) / (count + 1);
		paint.setColor(renderer.axesColor);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		paint.setColor(renderer.labelsColor);
		paint.setTextSize(renderer.labelsTextSize);
		paint.setTextAlign(Paint.Align.CENTER);
		for (java.util.Map.Entry<Integer, String> label : renderer.xLabels.entrySet()) {
			canvas.drawText(label.getValue(), left + step * label.getKey(), getHeight() - m[2], paint);
		}
		for (int i = 0; i < dataset.series.size(); i++) {
			org.achartengine.b.d s = dataset.series.get(i);
			org.achartengine.c.c r = renderer.renderers.get(Math.min(i, renderer.renderers.size() - 1));
			float lastX = 0, lastY = 0;
			for (int p = 0; p < s.points.size(); p++) {
				float x = (float) (left + step * s.points.get(p)[0]);
				float y = (float) (bottom - (bottom - top) * Math.min(s.points.get(p)[1], yMax) / yMax);
				paint.setColor(r.color);
				if (barType != null) {
					canvas.drawRect(x - renderer.barWidth / 2f, y, x + renderer.barWidth / 2f, bottom, paint);
					continue;
				}
				if (p > 0) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				if (renderer.marker != null) {
					canvas.drawBitmap(renderer.marker, x - renderer.marker.getWidth() / 2f, y - renderer.marker.getHeight() / 2f, paint);
				} else if (r instanceof org.achartengine.c.f) {
					paint.setColor(((org.achartengine.c.f) r).fillColor);
					canvas.drawCircle(x, y, renderer.pointSize, paint);
				}
				lastX = x;
				lastY = y;
			}
		}
	}
}
