/*
 * Lets an owner lock swiping by asking a listener on each touch. Both touch hooks ask the listener
 * before ViewPager sees the event, and with no listener set, swiping works as in a plain
 * ViewPager.
 */
package com.arcsoft.closeli.dhmain2.multi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose swiping its listener can turn off (pages then change only in code). */
public class ScrollViewPager extends ViewPager {

    public interface OnScrollListener {
        boolean canScroll();
    }

    private OnScrollListener onScrollListener;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /**
     * The listener is asked again on each event, so its answer may change between touches without
     * any further call.
     */
    private boolean canScroll() {
        return onScrollListener == null || onScrollListener.canScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false without calling super keeps the pager from taking the gesture, so the
        // child views receive it.
        return canScroll() && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll() && super.onTouchEvent(ev);
    }
}
