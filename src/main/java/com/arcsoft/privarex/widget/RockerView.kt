package com.arcsoft.privarex.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.min

/**
 * The joystick that turns a PTZ camera: a round pad with a knob that follows the finger. While
 * the knob is pushed past a dead zone, the listener is told the direction it points to (once per
 * change); [OnShakeListener.onStart] and [OnShakeListener.onFinish] frame each touch.
 */
class RockerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    enum class Direction { DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_UP, DIRECTION_DOWN, DIRECTION_CENTER }

    /** How the circle is cut into directions: four quarters centred on the axes. */
    enum class DirectionMode { DIRECTION_4_ROTATE_45 }

    interface OnShakeListener {
        fun onStart()
        fun direction(direction: Direction)
        fun onFinish()
    }

    private val padPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(90, 0, 0, 0) }
    private val knobPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private var knobX = -1f
    private var knobY = -1f
    private var listener: OnShakeListener? = null
    private var lastDirection = Direction.DIRECTION_CENTER

    fun setOnShakeListener(mode: DirectionMode, listener: OnShakeListener?) {
        this.listener = listener
    }

    private val radius get() = min(width, height) / 2f
    private val knobRadius get() = radius / 3f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        canvas.drawCircle(cx, cy, radius, padPaint)
        canvas.drawCircle(if (knobX < 0) cx else knobX, if (knobY < 0) cy else knobY, knobRadius, knobPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val cx = width / 2f
        val cy = height / 2f
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    lastDirection = Direction.DIRECTION_CENTER
                    listener?.onStart()
                }
                val dx = event.x - cx
                val dy = event.y - cy
                val distance = hypot(dx, dy)
                val reach = radius - knobRadius
                val scale = if (distance > reach && distance > 0) reach / distance else 1f
                knobX = cx + dx * scale
                knobY = cy + dy * scale
                val direction = directionOf(dx, dy, distance)
                if (direction != lastDirection) {
                    lastDirection = direction
                    listener?.direction(direction)
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                knobX = -1f
                knobY = -1f
                lastDirection = Direction.DIRECTION_CENTER
                invalidate()
                listener?.onFinish()
            }
        }
        return true
    }

    /** The quarter the point lies in, centred on the axes; the dead zone is the knob's size. */
    private fun directionOf(dx: Float, dy: Float, distance: Float): Direction {
        if (distance < knobRadius) return Direction.DIRECTION_CENTER
        val angle = Math.toDegrees(atan2(-dy.toDouble(), dx.toDouble())).let { if (it < 0) it + 360 else it }
        return when {
            angle < 45 || angle >= 315 -> Direction.DIRECTION_RIGHT
            angle < 135 -> Direction.DIRECTION_UP
            angle < 225 -> Direction.DIRECTION_LEFT
            else -> Direction.DIRECTION_DOWN
        }
    }
}
