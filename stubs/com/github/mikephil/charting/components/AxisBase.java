// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: an axis of
// a chart, the colour and formatter of its labels.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase {
    private int textColor = 0xFF000000;
    private ValueFormatter valueFormatter = new ValueFormatter() { };

    public int getTextColor() { return textColor; }

    public void setTextColor(int textColor) { this.textColor = textColor; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    public void setValueFormatter(ValueFormatter valueFormatter) { this.valueFormatter = valueFormatter; }
}
