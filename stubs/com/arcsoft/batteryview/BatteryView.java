// Stand-in for the battery view library (com.arcsoft.batteryview), which no registry serves: a
// view that draws a battery outline filled to the level it is given, red when low, with the level
// written beside it.
package com.arcsoft.batteryview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level;
    private boolean low;
    private Integer fillColor;
    private CharSequence label;
    private boolean labelSet;
    private int charge;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** level 0..100; low draws the fill red. */
    public void setBattery(int level, boolean low) {
        this.level = Math.max(0, Math.min(100, level));
        this.low = low;
        setContentDescription(getText());
        invalidate();
    }

    /** The text written beside the battery instead of the level; null writes none. */
    public void setText(CharSequence text) {
        label = text;
        labelSet = true;
        invalidate();
    }

    /** level 0..100, drawn in the usual colours. */
    public void setProgress(int level) {
        fillColor = null;
        setBattery(level, false);
    }

    /** level 0..100, filled with the given colour. */
    public void setProgressWithColor(int level, int color) {
        setBattery(level, false);
        fillColor = color;
    }

    /** The charge shown while charging: charge of max (a full charge when they are equal). */
    public void setChargeProgress(int charge, int max) {
        this.charge = max <= 0 ? 0 : Math.max(0, Math.min(100, charge * 100 / max));
        setContentDescription(getText());
        invalidate();
    }

    public int getLevel() { return level; }
    public boolean isLow() { return low; }

    private String getText() {
        if (labelSet) {
            return label == null ? "" : label.toString();
        }
        return level + "%";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (64 * d), widthMeasureSpec), resolveSize((int) (16 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = h * 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(new RectF(1, 1, w, h - 1), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor != null ? fillColor : low ? Color.RED : Color.rgb(0x4C, 0xAF, 0x50));
        canvas.drawRect(new RectF(3, 3, 3 + (w - 6) * level / 100f, h - 3), paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(getText(), w + 4, h - 3, paint);
    }
}
