/*
 * Draws a scroll thumb for a bound NestedScrollView: bindScrollView makes every scroll redraw it,
 * onTouchStateChanged switches its colour, and onDraw sizes and places the thumb from the list's
 * content height and scroll offset.
 */
package com.arcsoft.closeli.dhlive.mulichannel.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * The scroll bar beside the list of players: a thumb that stands where the bound list is scrolled
 * to, brighter while the user touches the list.
 */
class MultiPlayerScrollBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private var scrollView: NestedScrollView? = null
    private var touching = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun bindScrollView(view: NestedScrollView) {
        scrollView = view
        view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ -> invalidate() })
    }

    fun onTouchStateChanged(isTouching: Boolean) {
        touching = isTouching
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val sv = scrollView ?: return
        val content = sv.getChildAt(0)?.height ?: return
        if (content <= sv.height || height == 0) return
        // The thumb is the visible share of the content: bar 400 px, list 200 px, content 800 px
        // gives 400*200/800 = 100; scrolled 300 of a possible 600 puts its top at
        // (400-100)*300/600 = 150.
        val thumb = height * sv.height / content
        val top = (height - thumb) * sv.scrollY / (content - sv.height)
        paint.color = if (touching) Color.WHITE else Color.GRAY
        canvas.drawRect(0f, top.toFloat(), width.toFloat(), (top + thumb).toFloat(), paint)
    }
}
