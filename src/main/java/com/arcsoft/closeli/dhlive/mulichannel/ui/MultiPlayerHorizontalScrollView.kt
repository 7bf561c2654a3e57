/*
 * Lets a horizontal row of players scroll while leaving a two-finger gesture to the player under
 * the first finger. Touch starts and ends go to the listener, and the hit test reuses
 * MultiPlayerNestedScrollView's companion helpers through an adapter of this view's own listener.
 */
package com.arcsoft.closeli.dhlive.mulichannel.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import com.v2.clsdk.player.CLXPlayerView

/**
 * The players of a multi-channel camera side by side (landscape): like
 * [MultiPlayerNestedScrollView], a two-finger touch on a player is left to the player.
 */
class MultiPlayerHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : HorizontalScrollView(context, attrs) {

    interface OnTouchStateListener {
        fun getPlayerViewList(): ArrayList<CLXPlayerView>

        fun onTouchStateChanged(isTouching: Boolean) {}
    }

    private var onTouchStateListener: OnTouchStateListener? = null

    fun setOnTouchStateListener(listener: OnTouchStateListener?) {
        onTouchStateListener = listener
    }

    /**
     * Wraps the current listener in the vertical view's listener type on each read, so a listener
     * set later is still used; with no listener the player list is empty and no player is ever
     * hit.
     */
    private val asVertical: MultiPlayerNestedScrollView.OnTouchStateListener
        get() = object : MultiPlayerNestedScrollView.OnTouchStateListener {
            override fun getPlayerViewList() = onTouchStateListener?.getPlayerViewList() ?: arrayListOf()
            override fun onTouchStateChanged(isTouching: Boolean) {
                onTouchStateListener?.onTouchStateChanged(isTouching)
            }
        }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        MultiPlayerNestedScrollView.reportTouch(asVertical, ev)
        if (ev.pointerCount > 1 && MultiPlayerNestedScrollView.onPlayer(asVertical, ev)) {
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        MultiPlayerNestedScrollView.reportTouch(asVertical, ev)
        return super.onTouchEvent(ev)
    }
}
