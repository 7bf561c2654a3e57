package com.arcsoft.closeli.dhlive.mulichannel.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import com.v2.clsdk.player.CLXPlayerView

/**
 * The vertical list of the players of a multi-channel camera. A touch of two fingers on one of the
 * players belongs to that player (its pinch zoom), so the list doesn't take it for a scroll; the
 * listener hears when a touch starts and ends (the scroll bar shows meanwhile).
 */
class MultiPlayerNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : NestedScrollView(context, attrs) {

    interface OnTouchStateListener {
        /** The players in the list, as they stand now. */
        fun getPlayerViewList(): ArrayList<CLXPlayerView>

        fun onTouchStateChanged(isTouching: Boolean) {}
    }

    private var touchStateListener: OnTouchStateListener? = null

    /** Told true when a touch starts and false when it ends (the four-to-two player's scroll bar). */
    var onTouchStateListener: ((Boolean) -> Unit)? = null

    fun setOnTouchStateListener(listener: OnTouchStateListener?) {
        touchStateListener = listener
    }

    private fun report(ev: MotionEvent) {
        reportTouch(touchStateListener, ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> onTouchStateListener?.invoke(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onTouchStateListener?.invoke(false)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        report(ev)
        if (ev.pointerCount > 1 && onPlayer(touchStateListener, ev)) {
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        report(ev)
        return super.onTouchEvent(ev)
    }

    companion object {
        internal fun reportTouch(listener: OnTouchStateListener?, ev: MotionEvent) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> listener?.onTouchStateChanged(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onTouchStateChanged(false)
            }
        }

        /** Whether the first finger rests on one of the listener's players. */
        internal fun onPlayer(listener: OnTouchStateListener?, ev: MotionEvent): Boolean {
            val players = listener?.getPlayerViewList() ?: return false
            val rect = Rect()
            return players.any { it.isShown && it.getGlobalVisibleRect(rect) && rect.contains(ev.rawX.toInt(), ev.rawY.toInt()) }
        }
    }
}
