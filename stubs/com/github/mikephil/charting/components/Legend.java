// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the legend
// of a chart (the labels of its lines).
package com.github.mikephil.charting.components;

public class Legend {
    private int textColor = 0xFF000000;

    public int getTextColor() { return textColor; }

    public void setTextColor(int textColor) { this.textColor = textColor; }
}
