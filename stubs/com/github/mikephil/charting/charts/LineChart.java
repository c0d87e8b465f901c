// Stand-in for the chart library's LineChart: draws each data set as a polyline over the view,
// with the x-axis labels from the axis formatter.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends Chart<LineData> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean pinchZoom;

    public LineChart(Context context) {
        super(context);
    }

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

    /**
     * Only stored: this stub has no touch handling, so nothing zooms, unlike the library's
     * LineChart.
     */
    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LineData data = getData();
        float width = getWidth() - offsetLeft - offsetRight;
        float height = getHeight() - offsetTop - offsetBottom;
        if (data == null || width <= 0 || height <= 0) {
            return;
        }
        // Here the range always runs from 0 to the largest x and y, at least 1, and ignores the
        // axes' minimum, granularity and label count, which the library's chart applies.
        float maxX = 1f;
        float maxY = 1f;
        for (LineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                maxX = Math.max(maxX, set.getEntryForIndex(i).getX());
                maxY = Math.max(maxY, set.getEntryForIndex(i).getY());
            }
        }
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(set.getLineWidth());
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry a = set.getEntryForIndex(i - 1);
                Entry b = set.getEntryForIndex(i);
                canvas.drawLine(offsetLeft + a.getX() / maxX * width, offsetTop + height - a.getY() / maxY * height,
                        offsetLeft + b.getX() / maxX * width, offsetTop + height - b.getY() / maxY * height, paint);
            }
        }
        if (xAxis.getValueFormatter() != null) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(20f);
            for (int x = 0; x <= maxX; x++) {
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), offsetLeft + x / maxX * width,
                        getHeight() - offsetBottom / 2f, paint);
            }
        }
    }
}
