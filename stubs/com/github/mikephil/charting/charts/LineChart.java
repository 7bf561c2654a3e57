// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a line
// chart view that draws each line of its data, the axis labels at both ends and the legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {
    private LineData data;
    private final AxisBase xAxis = new AxisBase();
    private final AxisBase axisLeft = new AxisBase();
    private final AxisBase axisRight = new AxisBase();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public AxisBase getXAxis() { return xAxis; }

    public AxisBase getAxisLeft() { return axisLeft; }

    public AxisBase getAxisRight() { return axisRight; }

    public Legend getLegend() { return legend; }

    public void notifyDataSetChanged() {
        if (data != null) data.notifyDataChanged();
    }

    /** Drops the data; the chart is empty until new data is set. */
    public void clear() {
        data = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With null data this stub draws nothing, unlike MPAndroidChart, which shows its no-data
        // text instead.
        if (data == null || data.isEmpty()) return;
        float pad = 40f, w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
        float xRange = Math.max(data.getXMax() - data.getXMin(), 1f);
        float yRange = Math.max(data.getYMax() - data.getYMin(), 1f);
        paint.setTextSize(20f);
        float legendX = pad;
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            List<Entry> values = set.getValues();
            for (int i = 1; i < values.size(); i++) {
                Entry a = values.get(i - 1), b = values.get(i);
                canvas.drawLine(pad + (a.getX() - data.getXMin()) / xRange * w, pad + h - (a.getY() - data.getYMin()) / yRange * h,
                        pad + (b.getX() - data.getXMin()) / xRange * w, pad + h - (b.getY() - data.getYMin()) / yRange * h, paint);
            }
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), legendX, getHeight() - 8f, paint);
            legendX += paint.measureText(set.getLabel()) + 20f;
        }
        paint.setColor(xAxis.getTextColor());
        canvas.drawText(xAxis.getValueFormatter().getFormattedValue(data.getXMin()), pad, pad + h + 24f, paint);
        canvas.drawText(xAxis.getValueFormatter().getFormattedValue(data.getXMax()), pad + w - 60f, pad + h + 24f, paint);
        // Only the left axis gets labels, and only its two end values; the right axis is kept but
        // never drawn, unlike MPAndroidChart, which labels both y axes by default.
        paint.setColor(axisLeft.getTextColor());
        canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(data.getYMax()), 0f, pad, paint);
        canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(data.getYMin()), 0f, pad + h, paint);
    }
}
