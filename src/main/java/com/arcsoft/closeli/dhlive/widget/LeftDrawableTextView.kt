package com.arcsoft.closeli.dhlive.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

/**
 * A text with a row of icons on its left (the play time of the gun-ball player with the icons of
 * the events at that time). setLeftDrawables sets the icons, each as high as the text and spaced
 * by the compound drawable padding; clearLeftDrawables removes them.
 */
class LeftDrawableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val leftDrawables = ArrayList<Drawable>()

    /** Shows the icons of the drawable resources [resIds] left of the text, in that order. */
    fun setLeftDrawables(vararg resIds: Int) {
        leftDrawables.clear()
        resIds.forEach { id -> ContextCompat.getDrawable(context, id)?.let { leftDrawables.add(it) } }
        requestLayout()
        invalidate()
    }

    fun clearLeftDrawables() {
        if (leftDrawables.isEmpty()) return
        leftDrawables.clear()
        requestLayout()
        invalidate()
    }

    private fun iconSize(): Int = lineHeight

    private fun iconsWidth(): Int =
        if (leftDrawables.isEmpty()) 0 else leftDrawables.size * (iconSize() + compoundDrawablePadding)

    override fun getCompoundPaddingLeft(): Int = super.getCompoundPaddingLeft() + iconsWidth()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = iconSize()
        var left = paddingLeft
        val top = (height - size) / 2
        leftDrawables.forEach {
            it.setBounds(left, top, left + size, top + size)
            it.draw(canvas)
            left += size + compoundDrawablePadding
        }
    }
}
