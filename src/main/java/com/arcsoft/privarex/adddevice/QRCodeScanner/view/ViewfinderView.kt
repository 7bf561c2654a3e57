/*
 * onDraw works from the frame that the camera manager gives, falling back to its frame without
 * camera. It draws nothing at all when there is no manager or neither frame. One Paint is reused,
 * so each phase sets its style and colour before drawing. drawViewfinder only asks for a redraw.
 */
package com.arcsoft.privarex.adddevice.QRCodeScanner.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.arcsoft.closeli.adddevice.QRCodeScanner.camera.CameraManager

/**
 * The overlay of a scanning screen: darkens all but the camera manager's framing rectangle, draws
 * the rectangle's border and corners (colour resources; 0 draws white), an optional picture above
 * it (topImage, -1 for none) and the hint text (topText, a string resource) under it.
 */
class ViewfinderView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var cameraManager: CameraManager? = null
    var topText: Int = 0
    var topImage: Int = -1
    var viewfinderBorderColor: Int = 0
    var viewfinderCornerColor: Int = 0
    var needDrawStatusText: Boolean = true

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val maskColor = 0x60000000

    /**
     * A colour resource id of 0 means no resource was set and gives white.
     */
    private fun colorOf(colorRes: Int) = if (colorRes == 0) Color.WHITE else ContextCompat.getColor(context, colorRes)

    fun drawViewfinder() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val frame: Rect = cameraManager?.let { it.framingRect ?: it.framingRectWithoutCamera } ?: return
        paint.style = Paint.Style.FILL
        paint.color = maskColor
        // Four strips cover the area outside the frame: full width above and below it, and the two
        // sides beside it. With a width of 1080 and a frame from 240 to 840, the side strips run 0
        // to 240 and 840 to 1080.
        canvas.drawRect(0f, 0f, width.toFloat(), frame.top.toFloat(), paint)
        canvas.drawRect(0f, frame.top.toFloat(), frame.left.toFloat(), frame.bottom.toFloat(), paint)
        canvas.drawRect(frame.right.toFloat(), frame.top.toFloat(), width.toFloat(), frame.bottom.toFloat(), paint)
        canvas.drawRect(0f, frame.bottom.toFloat(), width.toFloat(), height.toFloat(), paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2f
        paint.color = colorOf(viewfinderBorderColor)
        canvas.drawRect(frame, paint)

        paint.style = Paint.Style.FILL
        paint.color = colorOf(viewfinderCornerColor)
        // Each corner is two bars 8 px thick lying inside the frame, each one tenth of the frame's
        // width long: a 600 px wide frame gets 60 px bars.
        val corner = frame.width() / 10f
        val thick = 8f
        val l = frame.left.toFloat(); val t = frame.top.toFloat(); val r = frame.right.toFloat(); val b = frame.bottom.toFloat()
        canvas.drawRect(l, t, l + corner, t + thick, paint); canvas.drawRect(l, t, l + thick, t + corner, paint)
        canvas.drawRect(r - corner, t, r, t + thick, paint); canvas.drawRect(r - thick, t, r, t + corner, paint)
        canvas.drawRect(l, b - thick, l + corner, b, paint); canvas.drawRect(l, b - corner, l + thick, b, paint)
        canvas.drawRect(r - corner, b - thick, r, b, paint); canvas.drawRect(r - thick, b - corner, r, b, paint)

        // Both -1 and 0 skip the picture.
        if (topImage > 0) {
            ContextCompat.getDrawable(context, topImage)?.let {
                // The picture is a square a third of the frame's width, centred over the frame and
                // 24 px above its top. A 600 px frame gives a 200 px square running from top−224
                // to top−24.
                val size = frame.width() / 3
                val left = frame.centerX() - size / 2
                it.setBounds(left, frame.top - size - 24, left + size, frame.top - 24)
                it.draw(canvas)
            }
        }
        if (topText != 0) {
            paint.color = Color.WHITE
            paint.textSize = 14 * resources.displayMetrics.scaledDensity
            paint.textAlign = Paint.Align.CENTER
            // Centred under the frame, with its baseline two text sizes below the bottom edge; the
            // size is 14 scaled pixels.
            canvas.drawText(context.getString(topText), frame.centerX().toFloat(), frame.bottom + paint.textSize * 2, paint)
        }
    }
}
