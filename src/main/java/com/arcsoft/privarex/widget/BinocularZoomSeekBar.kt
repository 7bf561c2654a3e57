package com.arcsoft.privarex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The binocular zoom bar of a player: a seek bar with [bgItemCount] level dots drawn along its
 * track (the zoom steps a tap on enlarge or narrow moves between); the dot at [bgDotIndex] marks
 * where the camera switches lenses.
 */
class BinocularZoomSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatSeekBar(context, attrs) {

    var bgItemCount: Int = 5
        set(value) {
            field = value
            invalidate()
        }

    var bgDotIndex: Int = -1
        set(value) {
            field = value
            invalidate()
        }

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.YELLOW }

    override fun onDraw(canvas: Canvas) {
        if (bgItemCount > 1) {
            val left = paddingLeft.toFloat()
            val span = (width - paddingLeft - paddingRight).toFloat()
            val y = height / 2f
            val radius = 2 * resources.displayMetrics.density
            for (i in 0 until bgItemCount) {
                val x = left + span * i / (bgItemCount - 1)
                canvas.drawCircle(x, y, radius, if (i == bgDotIndex) markPaint else dotPaint)
            }
        }
        super.onDraw(canvas)
    }
}
