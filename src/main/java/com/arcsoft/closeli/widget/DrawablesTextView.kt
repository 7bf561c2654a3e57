package com.arcsoft.closeli.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

/**
 * A text with a row of icons on its left (the kinds of recording shown beside the player's time):
 * [setLeftDrawables] puts the given drawables side by side, [clearLeftDrawables] removes them.
 */
class DrawablesTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    fun setLeftDrawables(vararg resIds: Int) {
        val size = textSize.toInt().coerceAtLeast(1)
        val gap = size / 4
        val icons: List<Drawable> = resIds.toList().mapNotNull { ContextCompat.getDrawable(context, it) }
        if (icons.isEmpty()) {
            clearLeftDrawables()
            return
        }
        val row = LayerDrawable(icons.toTypedArray())
        icons.forEachIndexed { index, _ ->
            val left = index * (size + gap)
            row.setLayerInset(index, left, 0, (icons.size - 1 - index) * (size + gap), 0)
        }
        row.setBounds(0, 0, icons.size * size + (icons.size - 1) * gap, size)
        compoundDrawablePadding = gap
        setCompoundDrawables(row, null, null, null)
    }

    fun clearLeftDrawables() {
        setCompoundDrawables(null, null, null, null)
    }
}
