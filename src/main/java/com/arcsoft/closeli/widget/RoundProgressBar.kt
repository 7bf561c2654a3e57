/*
 * Draws a full gray ring with a blue arc over it, whose sweep is progress out of 100, starting at
 * the top. setProgress clamps the value to 0..100. It then either sets the value at once or runs a
 * 300 ms ValueAnimator from the value shown now, updating progress and redrawing on each frame.
 */
package com.arcsoft.closeli.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that fills clockwise from the top with the progress, 0 to 100; setProgress may animate
 * from the shown value to the new one.
 */
class RoundProgressBar(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * A 6 dp stroke, converted to pixels.
     */
    private val ringWidth = 6 * resources.displayMetrics.density
    private val backPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        color = 0xFFE0E0E0.toInt()
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        strokeCap = Paint.Cap.ROUND
        color = 0xFF1E88E5.toInt()
    }
    private val oval = RectF()
    private var animator: ValueAnimator? = null

    var progress = 0f
        private set

    fun setProgress(value: Float, animate: Boolean) {
        val target = value.coerceIn(0f, 100f)
        // Cancelling first makes a new animation start from wherever the old one stopped, not from
        // the old target.
        animator?.cancel()
        if (animate) {
            animator = ValueAnimator.ofFloat(progress, target).apply {
                duration = 300
                addUpdateListener {
                    progress = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            progress = target
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val half = ringWidth / 2
        // Insets the oval by half the stroke. The stroke is centered on the oval, so this keeps it
        // from being cut at the view's edges.
        oval.set(half, half, width - half, height - half)
        canvas.drawArc(oval, 0f, 360f, false, backPaint)
        // -90 degrees is the top. For example, progress 25 sweeps 90 degrees, ending at the right
        // side.
        canvas.drawArc(oval, -90f, 360f * progress / 100f, false, progressPaint)
    }
}
