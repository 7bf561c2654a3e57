package com.arcsoft.privarex.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.min

/**
 * The rings that spread from the middle of a ringing call page while it is shown; with the cover
 * on, a dark veil lies over the picture behind it (the video not playing yet).
 */
class WaterWaveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.WHITE }
    private var phase = 0f
    var isCoverShown = false
        private set

    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 2000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            phase = it.animatedValue as Float
            invalidate()
        }
    }

    fun showCover() {
        isCoverShown = true
        invalidate()
    }

    fun hideCover() {
        isCoverShown = false
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        if (isCoverShown) {
            coverDrawable?.let {
                it.setBounds(0, 0, width, height)
                it.draw(canvas)
            } ?: canvas.drawColor(COVER_COLOR)
        }
        val max = min(width, height) / 2f
        for (i in 0 until RINGS) {
            val f = (phase + i.toFloat() / RINGS) % 1f
            paint.alpha = ((1 - f) * 255).toInt()
            canvas.drawCircle(width / 2f, height / 2f, max * f, paint)
        }
    }

    private var coverDrawable: android.graphics.drawable.Drawable? = null

    /** The picture the cover shows (the device kind's call art) in place of the plain veil. */
    fun setCoverDrawable(resId: Int) {
        coverDrawable = androidx.core.content.ContextCompat.getDrawable(context, resId)
        invalidate()
    }

    private companion object {
        const val RINGS = 3
        const val COVER_COLOR = 0x99000000.toInt()
    }
}
