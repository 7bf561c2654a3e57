package com.arcsoft.privarex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A seek bar that writes a text for its progress above the thumb (the picture-focus bar shows the
 * zoom, "2.0x" say); the text comes from the block given to [progressText].
 */
class ProgressTextSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatSeekBar(context, attrs) {

    private var textOf: ((Int) -> String)? = null

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 11 * resources.displayMetrics.scaledDensity
    }

    /** Sets what is written for a progress value; the bar redraws at once. */
    fun progressText(block: (Int) -> String) {
        textOf = block
        invalidate()
    }

    /** The text shown for the current progress ("" without a block). */
    val currentText: String get() = textOf?.invoke(progress).orEmpty()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val text = currentText
        if (text.isEmpty() || max <= 0) return
        val track = width - paddingLeft - paddingRight
        val x = paddingLeft + track * (progress - min).toFloat() / (max - min).coerceAtLeast(1)
        canvas.drawText(text, x, textPaint.textSize, textPaint)
    }
}
