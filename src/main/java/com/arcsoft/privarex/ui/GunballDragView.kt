package com.arcsoft.privarex.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Holds the two players of a gun-ball camera: its first child is the gun (fixed lens), its second
 * the ball (PTZ lens). In portrait they stand one above the other, the gun taking
 * [setGunHeightPercent] of the height and the ball [setBallHeightPercent]. In landscape one fills
 * the view (the gun at first, [isGunInBig]) and the other is a small window in a corner that the
 * user can drag; [onSmallChanged] swaps the two. Given no height of its own, it is as high as two
 * 16:9 pictures one over the other.
 */
class GunballDragView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    var isGunInBig: Boolean = true
        private set

    private var isLand = false
    private var gunHeightPercent = 0.5f
    private var ballHeightPercent = 0.5f
    private var smallX = -1f
    private var smallY = -1f
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    /** The first two children as added; bringing the small one to the front reorders them. */
    private var gun: View? = null
    private var ball: View? = null
    private val small: View? get() = if (isGunInBig) ball else gun

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (gun == null) gun = child else if (ball == null) ball = child
    }

    fun setLand(land: Boolean) {
        if (isLand != land) {
            isLand = land
            requestLayout()
        }
    }

    fun setGunHeightPercent(percent: Float) {
        gunHeightPercent = percent
        requestLayout()
    }

    fun setBallHeightPercent(percent: Float) {
        ballHeightPercent = percent
        requestLayout()
    }

    /** The small window was tapped: the two players change places. */
    fun onSmallChanged() {
        isGunInBig = !isGunInBig
        small?.bringToFront()
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // Given no height of its own (wrap_content), it takes that of two 16:9 pictures one over the other.
        val h = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(heightMeasureSpec)
            MeasureSpec.AT_MOST -> minOf(w * 18 / 16, MeasureSpec.getSize(heightMeasureSpec))
            else -> w * 18 / 16
        }
        setMeasuredDimension(w, h)
        if (isLand) {
            val big = if (isGunInBig) gun else ball
            big?.measure(exactly(w), exactly(h))
            small?.measure(exactly(w / 4), exactly(h / 4))
        } else {
            gun?.measure(exactly(w), exactly((h * gunHeightPercent).toInt()))
            ball?.measure(exactly(w), exactly((h * ballHeightPercent).toInt()))
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val w = right - left
        val h = bottom - top
        if (isLand) {
            val big = if (isGunInBig) gun else ball
            big?.layout(0, 0, w, h)
            small?.let {
                if (smallX < 0) {
                    smallX = (w - it.measuredWidth).toFloat()
                    smallY = 0f
                }
                val x = smallX.coerceIn(0f, (w - it.measuredWidth).toFloat().coerceAtLeast(0f)).toInt()
                val y = smallY.coerceIn(0f, (h - it.measuredHeight).toFloat().coerceAtLeast(0f)).toInt()
                it.layout(x, y, x + it.measuredWidth, y + it.measuredHeight)
            }
        } else {
            val gunBottom = gun?.measuredHeight ?: 0
            gun?.layout(0, 0, w, gunBottom)
            ball?.layout(0, gunBottom, w, gunBottom + (ball?.measuredHeight ?: 0))
        }
    }

    /** In landscape a drag that starts on the small window moves it. */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val s = small ?: return false
        if (!isLand) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val inSmall = downX >= s.left && downX <= s.right && downY >= s.top && downY <= s.bottom
                val slop = 8 * resources.displayMetrics.density
                if (inSmall && (abs(ev.x - downX) > slop || abs(ev.y - downY) > slop)) {
                    dragging = true
                }
            }
        }
        return dragging
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val s = small ?: return false
        if (!dragging) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                smallX = (s.left + event.x - downX).coerceAtLeast(0f)
                smallY = (s.top + event.y - downY)
                downX = event.x
                downY = event.y
                requestLayout()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return true
    }

    private fun exactly(size: Int) = MeasureSpec.makeMeasureSpec(size.coerceAtLeast(0), MeasureSpec.EXACTLY)
}
