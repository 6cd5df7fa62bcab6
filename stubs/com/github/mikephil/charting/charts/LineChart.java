/*
 * Stand-in for MPAndroidChart's LineChart (the library is not served here): keeps the data, axes
 * and limit lines the app sets and draws the axis lines, the left axis's limit lines and the first
 * data set as a plain line, filled when the set asks for it. No touch, zoom, animation, labels or
 * legend.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float offsetLeft;
    private float offsetTop;
    private float offsetRight;
    private float offsetBottom;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    /**
     * Only the newest points, at most this many x units, are drawn.
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
    }

    public void moveViewToX(float xValue) {
        // Only redraws here; MPAndroidChart scrolls the view so that xValue sits at its left edge,
        // whereas this stub always shows the newest points.
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        // No animation in this stub: the chart redraws at once, where MPAndroidChart animates the
        // data in over the given durations.
        invalidate();
    }

    /**
     * Ignored in this stub; MPAndroidChart draws the description text and handles touch, drag and
     * zoom according to these setters.
     */
    public void setDescription(Object description) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - offsetLeft - offsetRight;
        float height = getHeight() - offsetTop - offsetBottom;
        if (width <= 0 || height <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(offsetLeft, offsetTop + height, offsetLeft + width, offsetTop + height, paint);
        }
        if (axisLeft.isEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(offsetLeft, offsetTop, offsetLeft, offsetTop + height, paint);
        }
        // Only the first data set is drawn, as straight segments without circles or values;
        // MPAndroidChart draws every set in the LineData.
        LineDataSet set = data == null ? null : (LineDataSet) data.getDataSetByIndex(0);
        if (set == null || set.getEntryCount() == 0) {
            return;
        }
        List<Entry> entries = set.getValues();
        Entry last = entries.get(entries.size() - 1);
        int first = 0;
        while (last.getX() - entries.get(first).getX() > visibleXRangeMaximum) {
            first++;
        }
        float xMin = entries.get(first).getX();
        float xSpan = Math.max(1f, last.getX() - xMin);
        float yMin = axisLeft.getAxisMinimum();
        float yMax = axisLeft.getAxisMaximum();
        if (Float.isNaN(yMin) || Float.isNaN(yMax)) {
            yMin = Float.isNaN(yMin) ? Float.MAX_VALUE : yMin;
            yMax = Float.isNaN(yMax) ? -Float.MAX_VALUE : yMax;
            for (Entry entry : entries) {
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        float ySpan = Math.max(1f, yMax - yMin);

        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = offsetTop + height * (yMax - line.getLimit()) / ySpan;
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth() * density);
            paint.setPathEffect(line.getDashPathEffect());
            canvas.drawLine(offsetLeft, y, offsetLeft + width, y, paint);
            paint.setPathEffect(null);
            if (!line.getLabel().isEmpty()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.getTextColor());
                paint.setTextSize(line.getTextSize() * density);
                canvas.drawText(line.getLabel(), offsetLeft + 4 * density, y - 4 * density, paint);
                paint.setStyle(Paint.Style.STROKE);
            }
        }

        Path path = new Path();
        for (int i = first; i < entries.size(); i++) {
            float x = offsetLeft + width * (entries.get(i).getX() - xMin) / xSpan;
            float y = offsetTop + height * (yMax - entries.get(i).getY()) / ySpan;
            if (i == first) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(offsetLeft + width * (last.getX() - xMin) / xSpan, offsetTop + height);
            fill.lineTo(offsetLeft, offsetTop + height);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
    }
}
