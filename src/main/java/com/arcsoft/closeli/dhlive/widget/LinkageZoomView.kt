package com.arcsoft.closeli.dhlive.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The linkage zoom layer over the gun camera's picture of a gun-ball camera: it marks the point
 * that the ball camera looks at, and the user moves the mark to point the ball camera elsewhere.
 * Points are given in percent of the picture (0..100 from the left and from the top), the form in
 * which the device keeps them ("x:y"). A touch tells the listener onStart, letting go
 * onDetectComplete with the new point and then onFinish.
 */
class LinkageZoomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    interface OnDetectListener {
        fun onStart()
        fun onFinish()
        fun onDetectComplete(x: Int, y: Int)
    }

    private var listener: OnDetectListener? = null
    private var coordinateX = 50
    private var coordinateY = 50
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    fun setOnDetectListener(listener: OnDetectListener?) {
        this.listener = listener
    }

    /** Moves the mark to the point ([x], [y]) in percent of the picture. */
    fun setCoordinate(x: Int, y: Int) {
        coordinateX = x.coerceIn(0, 100)
        coordinateY = y.coerceIn(0, 100)
        invalidate()
    }

    private fun toPercent(value: Float, size: Int): Int =
        if (size <= 0) 0 else (value * 100 / size).toInt().coerceIn(0, 100)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                listener?.onStart()
                setCoordinate(toPercent(event.x, width), toPercent(event.y, height))
            }
            MotionEvent.ACTION_MOVE -> setCoordinate(toPercent(event.x, width), toPercent(event.y, height))
            MotionEvent.ACTION_UP -> {
                setCoordinate(toPercent(event.x, width), toPercent(event.y, height))
                listener?.onDetectComplete(coordinateX, coordinateY)
                listener?.onFinish()
            }
            MotionEvent.ACTION_CANCEL -> listener?.onFinish()
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width * coordinateX / 100f
        val cy = height * coordinateY / 100f
        val r = 16 * resources.displayMetrics.density
        canvas.drawCircle(cx, cy, r, paint)
        canvas.drawLine(cx - r * 1.5f, cy, cx + r * 1.5f, cy, paint)
        canvas.drawLine(cx, cy - r * 1.5f, cx, cy + r * 1.5f, paint)
    }
}
