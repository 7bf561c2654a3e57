/*
 * Draws a circular progress ring: a filled inner disc, then a full track circle in fillColor, then
 * an arc in progressColor whose sweep is progress out of max, with an optional percentage label in
 * the centre. Styles come from XML attributes read when the view is inflated, and each property
 * setter triggers a redraw. All geometry depends on mWidth, which is captured in onMeasure, so
 * nothing is placed correctly until the view has been measured.
 */
package com.arcsoft.privarex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.arcsoft.closeli.R

class CircleProgress : View {
    private var attrs: AttributeSet? = null
    private var mWidth = 0
    private val paint: Paint = Paint()
    private val rectF = RectF()

    /**
     * Angles follow the Canvas convention, clockwise from the 3 o'clock direction, so the default
     * 270 starts the arc at 12 o'clock.
     */
    private var startAngel = 270f
    private var progressDirection = DIRECTION_CLOCKWISE
    var progressWidth = 5f
        set(value) {
            field = value
            invalidate()
        }
    var fillColor = 0
        set(value) {
            field = value
            invalidate()
        }
    private var progressColor = Color.BLUE
    private var innerBackgroundColor = 0
    private var showProgressText = false
    var textSize = 40f
        set(value) {
            field = value
            invalidate()
        }
    var textColor = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }

    var progress = 1
        set(value) {
            field = value
            invalidate()
        }

    var max = 100
        set(value) {
            field = value
            invalidate()
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setAttrs(attrs)
    }

    private fun setAttrs(attrs: AttributeSet?) {
        this.attrs = attrs
        attrs?.let {
            initByAttrs(it)
        }
    }

    private fun setInnerBackgroundColor(innerBackgroundColor: Int) {
        this.innerBackgroundColor = innerBackgroundColor
        invalidate()
    }

    private fun setProgressColor(progressColor: Int) {
        this.progressColor = progressColor
        invalidate()
    }

    private fun setShowProgressText(showProgressText: Boolean) {
        this.showProgressText = showProgressText
        invalidate()
    }

    /**
     * Each attribute falls back to its current field value, except startAngel and
     * progressDirection, which fall back to fixed defaults (1 is clockwise). The TypedArray is
     * recycled at the end and must not be read after that.
     */
    fun initByAttrs(attrs: AttributeSet) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress)

        progressWidth = ta.getDimension(R.styleable.CircleProgress_progressWidth, progressWidth)

        fillColor = ta.getColor(R.styleable.CircleProgress_progress_fillColor, fillColor)
        setProgressColor(ta.getColor(R.styleable.CircleProgress_progressColor, progressColor))
        setInnerBackgroundColor(ta.getColor(R.styleable.CircleProgress_innerBackgroundColor, progressColor))
        setShowProgressText(ta.getBoolean(R.styleable.CircleProgress_showProgressText, showProgressText))
        textSize = ta.getDimension(R.styleable.CircleProgress_progress_TextSize, textSize)
        textColor = ta.getColor(R.styleable.CircleProgress_progress_TextColor, textColor)
        progress = ta.getInteger(R.styleable.CircleProgress_progress, progress)
        max = ta.getInteger(R.styleable.CircleProgress_max, max)
        startAngel = ta.getFloat(R.styleable.CircleProgress_startAngel, 270f)
        progressDirection = ta.getInteger(R.styleable.CircleProgress_progressDirection, 1)
        ta.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Width is used for both axes, so the ring is laid out in a square of side mWidth. The
        // radius is inset by half the stroke so the stroke stays inside the view; for example,
        // width 100 and progressWidth 5 give centre 50 and radius 47.5.
        val centerX = (mWidth * 1f / 2).toFloat()
        val radius = centerX - progressWidth / 2f
        paint.style = Paint.Style.FILL
        paint.color = innerBackgroundColor
        canvas.drawCircle(centerX, centerX, radius, paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = progressWidth
        paint.color = fillColor
        canvas.drawCircle(centerX, centerX, radius, paint)

        paint.color = progressColor
        // Uses the same inset as the circle, so the arc lies exactly on the track; for width 100
        // and stroke 5 the oval spans 2.5 to 97.5.
        rectF.set(progressWidth / 2, progressWidth / 2, mWidth - progressWidth / 2, mWidth - progressWidth / 2)

        // The sweep is progress * 360 / max in floating point, so 25 of 100 gives 90 degrees.
        // Counterclockwise starts the arc one sweep before startAngel so that it ends there. A
        // direction other than 1 or -1 draws no arc.
        if (progressDirection == DIRECTION_CLOCKWISE)
            canvas.drawArc(rectF, startAngel, progress * 360f / max, false, paint)
        else if (progressDirection == DIRECTION_COUNTERCLOCKWISE)
            canvas.drawArc(rectF, startAngel - progress * 360f / max, progress * 360f / max, false, paint)

        if (showProgressText) {
            // Integer division truncates the percentage, so progress 1 of max 3 shows 33%.
            val progressText = (progress * 100 / max).toString() + "%"
            paint.strokeWidth = 0f
            paint.textSize = textSize
            paint.getTextBounds(progressText, 0, progressText.length, rect)
            paint.color = textColor

            // The text bounds centre the label horizontally; half the height is added because
            // drawText positions text by its baseline.
            canvas.drawText(progressText, centerX - rect.width() / 2, centerX + rect.height() / 2, paint)
        }
    }

    private val rect = Rect()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = measuredWidth
    }

    companion object {
        private const val DIRECTION_CLOCKWISE = 1
        private const val DIRECTION_COUNTERCLOCKWISE = -1
    }

    init {
        paint.isAntiAlias = true
        attrs?.let {
            initByAttrs(it)
        }
    }
}
