/*
 * Cuts one bitmap into pieces and shows them in the layout's ImageView children. setBitmap stores
 * the source and turns drawing on, and every onDraw re-slices it for each child according to
 * splitMode. UpDown gives each child an equal horizontal strip. LeftRight5To8 fills only the first
 * two children, each with a slice as wide as five eighths of the bitmap.
 */
package com.arcsoft.privarex.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

class MultiImageView : LinearLayout {

    enum class SplitMode {
        UpDown,
        LeftRight5To8
    }

    var splitMode = SplitMode.UpDown

    private var mBitmap: Bitmap? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {

    }

    private fun layoutChild(idx: Int) {
        val bitmap = mBitmap ?: return
        val childBitmap = when (splitMode) {
            SplitMode.UpDown -> {
                // Integer division drops leftover rows. For example, height 901 with 3 children
                // gives strips of 300 at y = 0, 300 and 600, and the last row is never shown.
                val splitHeight = bitmap.height / childCount
                val width = bitmap.width
                val srcY = idx * splitHeight
                if (srcY > bitmap.height) return
                Bitmap.createBitmap(bitmap, 0, srcY, width, splitHeight)
            }
            SplitMode.LeftRight5To8 -> {
                if (idx > 1) return
                val h = bitmap.height
                // For example, width 800 gives slices 500 wide. Child 0 covers 0–500 and child 1
                // covers 300–800, so the two overlap by a quarter of the width.
                val splitLen = bitmap.width * 5 / 8
                when (idx) {
                    0 -> {
                        Bitmap.createBitmap(bitmap, 0, 0, splitLen, h)
                    }
                    1 -> {
                        Bitmap.createBitmap(bitmap, bitmap.width - splitLen, 0, splitLen, h)
                    }
                    else -> return
                }
            }
        }
        val ivChild = getChildAt(idx)
        // Non-ImageView children are skipped, although their slice has already been created.
        if (ivChild is ImageView) {
            ivChild.setImageBitmap(childBitmap)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 0 until childCount) {
            layoutChild(i)
        }
    }

    fun setBitmap(bt: Bitmap) {
        mBitmap = bt
        // A LinearLayout does not call onDraw unless this flag is cleared, and the slicing only
        // happens inside onDraw.
        setWillNotDraw(false)
        invalidate()
    }
}
