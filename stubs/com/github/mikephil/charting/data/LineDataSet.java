// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: one line of
// a line chart, its points, label and colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
    private List<Entry> values;
    private final String label;
    private int color = 0xFF000000;
    private int valueTextColor = 0xFF000000;
    private int circleColor = 0xFF000000;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values == null ? new ArrayList<>() : values;
        this.label = label;
    }

    public List<Entry> getValues() { return values; }

    public void setValues(List<Entry> values) { this.values = values == null ? new ArrayList<>() : values; }

    public String getLabel() { return label; }

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; }

    public int getValueTextColor() { return valueTextColor; }

    public void setValueTextColor(int valueTextColor) { this.valueTextColor = valueTextColor; }

    public int getCircleColor() { return circleColor; }

    /**
     * The circle colour is only stored: this stub's LineChart draws no circles, unlike
     * MPAndroidChart, which draws them by default.
     */
    public void setCircleColor(int circleColor) { this.circleColor = circleColor; }
}
