/*
 * Lays out clickable text tags left to right and starts a new row when the next tag would pass the
 * available width. setData rebuilds the children and stores the margins, converted to pixels, in
 * margins. Both onMeasure and onLayout read those margins and run the same wrapping walk. The two
 * walks must stay in step, or the measured height will not match where the tags are placed.
 */
package com.arcsoft.closeli.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView

/**
 * Suggested names as tags that wrap onto new lines; a tap reports the tag's text. setData sets the
 * tags with their text size (sp), inner padding and outer margins (dp).
 */
class NameTagFlowLayout(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private var itemClickListener: ((String) -> Unit)? = null
    /**
     * Left, top, right and bottom margins in pixels, shared by every tag. All four are zero until
     * setData runs.
     */
    private var margins = IntArray(4)

    fun setItemClickListener(listener: (String) -> Unit) {
        itemClickListener = listener
    }

    fun setData(
        names: List<String>?, context: Context?, textSizeSp: Int,
        paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int,
        marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int
    ) {
        // Old tags are dropped, so each call replaces the tags instead of adding to them. A null
        // names list leaves the layout empty.
        removeAllViews()
        val ctx = context ?: this.context
        // Converts dp to pixels and truncates the result. For example, 10 dp at density 2.75 is
        // 27.5, stored as 27.
        fun dp(v: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), resources.displayMetrics).toInt()
        margins = intArrayOf(dp(marginLeft), dp(marginTop), dp(marginRight), dp(marginBottom))
        names?.forEach { name ->
            addView(TextView(ctx).apply {
                text = name
                setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp.toFloat())
                setPadding(dp(paddingLeft), dp(paddingTop), dp(paddingRight), dp(paddingBottom))
                setBackgroundColor(0xFFF0F0F0.toInt())
                setTextColor(0xFF212121.toInt())
                // The listener is read at tap time, so one set after setData still takes effect.
                setOnClickListener { itemClickListener?.invoke(name) }
            })
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width a row may fill: the width offered by the parent, less horizontal padding.
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // measureChild takes this layout's padding out of the spec, so a tag is measured
            // against the row width.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val w = child.measuredWidth + margins[0] + margins[2]
            val h = child.measuredHeight + margins[1] + margins[3]
            // The x > 0 check puts a tag wider than the row on a row of its own, without an empty
            // row before it. Example: maxWidth 300 and tags 120, 120 and 100 wide with margins.
            // The third gives 340 > 300, so it starts row two at y = the tallest height in row
            // one.
            if (x > 0 && x + w > maxWidth) {
                x = 0
                y += lineHeight
                lineHeight = 0
            }
            x += w
            lineHeight = maxOf(lineHeight, h)
        }
        // The width asks for the whole offered width, not the widest row. The height is the top of
        // the last row plus its tallest tag plus padding, which is only padding when there are no
        // tags.
        setMeasuredDimension(
            resolveSize(maxWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(y + lineHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The row width comes from the final bounds. When the parent keeps the measured width, the
        // tags wrap exactly as they did in onMeasure.
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val w = child.measuredWidth + margins[0] + margins[2]
            val h = child.measuredHeight + margins[1] + margins[3]
            if (x > 0 && x + w > maxWidth) {
                x = 0
                y += lineHeight
                lineHeight = 0
            }
            // Each tag sits inside its margins, within the slot width w that advances x.
            val left = paddingLeft + x + margins[0]
            val top = paddingTop + y + margins[1]
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += w
            lineHeight = maxOf(lineHeight, h)
        }
    }
}
