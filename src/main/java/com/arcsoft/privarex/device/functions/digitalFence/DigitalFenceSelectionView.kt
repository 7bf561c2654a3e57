/*
 * Keeps the fence corners as fractions of the view size and multiplies them by width and height
 * only when drawing or hit-testing, so the shape follows any resize. initPoints copies the
 * caller's corners, and onTouchEvent edits those copies in place while a drag runs. On lift or
 * cancel, the listener from setOnPointChanged gets a fresh copy, so neither side shares PointF
 * objects with the view.
 */
package com.arcsoft.privarex.device.functions.digitalFence

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The digital fence drawn over the picture: its corners (fractions of the view's width and height)
 * joined into one area. While enabled, a corner follows the finger that takes it, and the new
 * corners are handed on when the finger lifts.
 */
class DigitalFenceSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val points = mutableListOf<PointF>()
    private var onPointChanged: ((List<PointF>) -> Unit)? = null
    /**
     * Index of the corner being dragged, or -1 while no drag runs; ACTION_DOWN sets it and
     * ACTION_UP or ACTION_CANCEL resets it.
     */
    private var dragIndex = -1

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.YELLOW
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(60, 255, 235, 59) }
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    fun initPoints(list: List<PointF>) {
        points.clear()
        list.forEach { points.add(PointF(it.x, it.y)) }
        invalidate()
    }

    fun setOnPointChanged(listener: (List<PointF>) -> Unit) {
        onPointChanged = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (points.isEmpty()) return
        val path = Path()
        points.forEachIndexed { i, p ->
            if (i == 0) path.moveTo(p.x * width, p.y * height) else path.lineTo(p.x * width, p.y * height)
        }
        path.close()
        canvas.drawPath(path, fillPaint)
        canvas.drawPath(path, linePaint)
        if (isEnabled) {
            points.forEach { canvas.drawCircle(it.x * width, it.y * height, CORNER_RADIUS, cornerPaint) }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || width == 0 || height == 0) return false
        // Touch positions become fractions clamped to 0..1, so dragging past an edge pins the
        // corner to it: on a 200 px wide view, x = 250 gives 1.0.
        val x = (event.x / width).coerceIn(0f, 1f)
        val y = (event.y / height).coerceIn(0f, 1f)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Picks the corner nearest in pixels (fractions scaled back by width and height)
                // and keeps it only within TOUCH_SLOP, 60 px. Returning false otherwise means this
                // view gets no further events of that gesture.
                dragIndex = points.indices.minByOrNull { i ->
                    val dx = (points[i].x - x) * width
                    val dy = (points[i].y - y) * height
                    dx * dx + dy * dy
                }?.takeIf { i ->
                    val dx = (points[i].x - x) * width
                    val dy = (points[i].y - y) * height
                    dx * dx + dy * dy <= TOUCH_SLOP * TOUCH_SLOP
                } ?: -1
                return dragIndex >= 0
            }
            MotionEvent.ACTION_MOVE -> if (dragIndex >= 0) {
                points[dragIndex].set(x, y)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragIndex >= 0) {
                dragIndex = -1
                onPointChanged?.invoke(points.map { PointF(it.x, it.y) })
            }
        }
        return true
    }

    private companion object {
        const val CORNER_RADIUS = 12f
        const val TOUCH_SLOP = 60f
    }
}
