/*
 * Stands a horizontal seek bar upright. It swaps width and height when measuring and on size
 * changes, and rotates the canvas before the base class draws, so the base class works in its own
 * horizontal frame. Touch is handled here: the finger's height along the track maps to a value
 * from 1 at the bottom to max at the top. onDraw writes that value with an X above the thumb.
 */
package com.arcsoft.closeli.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The optical zoom slider beside the player: a seek bar standing upright (its top is the largest
 * value) with the current value written above the thumb, such as "3X". Its lowest value is 1.
 */
class VerticalTextSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatSeekBar(context, attrs) {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 10 * resources.displayMetrics.scaledDensity
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Passes the sizes swapped, so the base class sizes its track as if lying on its side.
        super.onSizeChanged(h, w, oldh, oldw)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measures with the specs swapped, then swaps the result back for the upright view.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // Rotating by -90 and shifting by the height puts the base class's left end at the bottom.
        canvas.rotate(-90f)
        canvas.translate(-height.toFloat(), 0f)
        super.onDraw(canvas)
        canvas.restore()
        val span = (max - 1).coerceAtLeast(1)
        // The base class's left and right padding lie along the track, here at the bottom and top.
        // Example: height 200, paddings 10, max 5 and progress 3 give span 4 and thumbY = 190 -
        // 180 * 2 / 4 = 100.
        val thumbY = height - paddingLeft - (height - paddingLeft - paddingRight) * (progress - 1).coerceAtLeast(0) / span.toFloat()
        // The baseline sits one text size above the thumb, but never less than one text size from
        // the top, so the label stays in view.
        canvas.drawText("${progress}X", width / 2f, (thumbY - textPaint.textSize).coerceAtLeast(textPaint.textSize), textPaint)
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress.coerceAtLeast(1))
        // Re-runs the swapped size update after each change, so the base class places its thumb
        // again in the upright frame.
        onSizeChanged(width, height, 0, 0)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val usable = (height - paddingLeft - paddingRight).coerceAtLeast(1)
                // The fraction of the track measured from the bottom. Example: height 200,
                // paddings 10 and y 100 give (190 - 100) / 180 = 0.5, and with max 5 the value is
                // 1 + round(2) = 3.
                val fraction = ((height - paddingLeft - event.y) / usable).coerceIn(0f, 1f)
                progress = 1 + Math.round(fraction * (max - 1))
                if (event.action == MotionEvent.ACTION_UP) isPressed = false else isPressed = true
            }
            MotionEvent.ACTION_CANCEL -> isPressed = false
        }
        // Returns true for every event, so the whole gesture stays with this view, even for
        // actions it ignores.
        return true
    }
}
