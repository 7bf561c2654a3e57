/*
 * Layers a hold-and-release pair on View's own long-click detection: the registered long-click
 * lambda sets inLongClick before asking the listener, and onTouchEvent, after the base class has
 * handled the event, reports onLongClickEnd when the touch ends with that flag set.
 */
package com.arcsoft.closeli.dhlive.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A function button that is held down: push-to-talk. A long press tells the listener
 * onLongClick, and lifting the finger (or a cancelled touch) after it tells onLongClickEnd.
 * Plain taps stay ordinary clicks.
 */
public class ImageViewWithLongClick extends AppCompatImageView {

    public interface OnLongClickListenerEx {
        boolean onLongClick(View v);

        void onLongClickEnd(View v);
    }

    private OnLongClickListenerEx listenerEx;
    private boolean inLongClick;

    public ImageViewWithLongClick(Context context) {
        this(context, null);
    }

    public ImageViewWithLongClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLongClickListener(OnLongClickListenerEx listener) {
        listenerEx = listener;
        if (listener == null) {
            super.setOnLongClickListener(null);
            return;
        }
        super.setOnLongClickListener(v -> {
            // The flag is set whatever onLongClick returns, so onLongClickEnd follows even a long
            // press the listener did not consume.
            inLongClick = true;
            return listenerEx != null && listenerEx.onLongClick(v);
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        // ACTION_CANCEL also ends the hold, for instance when a parent takes over the gesture; the
        // flag is cleared first so the end is reported once.
        if (inLongClick && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            inLongClick = false;
            if (listenerEx != null) {
                listenerEx.onLongClickEnd(this);
            }
        }
        return handled;
    }
}
