/*
 * Dims the whole view with 60% black, then erases a pill-shaped hole the size of targetView,
 * placed by turning the target's window position into this view's own coordinates. The caller sets
 * targetView and fills targetViewLocation (window coordinates) before drawing. With no target,
 * only the dimming shows.
 */
package com.arcsoft.privarex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The dimmed layer of a first-use guide (BaseGuidePresenter): it darkens the window and leaves a
 * clear hole over targetView, whose position in the window is targetViewLocation.
 */
class GuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var targetView: View? = null
    val targetViewLocation = IntArray(2)

    private val dimPaint = Paint().apply { color = Color.argb(0x99, 0, 0, 0) }
    private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val hole = RectF()

    /**
     * CLEAR only erases pixels of this view's own software layer, so the hole shows what lies
     * beneath the view.
     */
    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dimPaint)
        val target = targetView ?: return
        val own = IntArray(2).also { getLocationInWindow(it) }
        // Example: a target at (100, 500) in the window and this view at (0, 75) give a hole
        // starting at (100, 425).
        val left = (targetViewLocation[0] - own[0]).toFloat()
        val top = (targetViewLocation[1] - own[1]).toFloat()
        hole.set(left, top, left + target.width, top + target.height)
        val radius = hole.height() / 2
        canvas.drawRoundRect(hole, radius, radius, holePaint)
    }
}
