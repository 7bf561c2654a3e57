/*
 * A plain clickable View that records in a flag whether any touch or click has reached it, and
 * callers read it through isTouch. onTouchEvent sets the flag, and caller click and touch
 * listeners are wrapped so the flag is set before they run.
 */
package com.brilano.sdk.core.common.inner.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Objects;

/**
 * 用于显示阴影的view，记录是否被点击或触碰
 *
 */
public class CloseShadeView extends View {

    private final String TAG = CloseShadeView.class.getSimpleName();

    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;
    /**
     * Only ever set to true and never reset.
     */
    private boolean touched = false;

    public CloseShadeView(Context context) {
        this(context, null);
    }

    public CloseShadeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloseShadeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        makeClickable();
    }

    private void makeClickable() {
        // A non-clickable View returns false from onTouchEvent on ACTION_DOWN, so the rest of the
        // gesture and any click would not arrive.
        setClickable(true);
    }

    private void setTouched() {
        touched = true;
    }

    public boolean isTouch() {
        return touched;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Set before super so the touch is recorded whatever super returns.
        setTouched();
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        Objects.toString(l);
        clickListener = l;
        // The wrapper is installed even when l is null.
        super.setOnClickListener(v -> {
            setTouched();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    /**
     * 包装外部的 touchListener，每次触摸事件都先记录已触碰
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        Objects.toString(l);
        touchListener = l;
        // If the caller's listener returns true, onTouchEvent is skipped, so this wrapper records
        // the touch instead.
        super.setOnTouchListener((v, event) -> {
            handleTouch(event);
            if (touchListener != null) {
                return touchListener.onTouch(v, event);
            }
            // Returning false passes the event on to onTouchEvent, so clicks still work.
            return false;
        });
    }

    private void handleTouch(MotionEvent e) {
        setTouched();
        switch (e.getAction()) {
            default:
                break;
        }
    }
}
