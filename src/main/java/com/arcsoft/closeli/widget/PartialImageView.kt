/*
 * An image view that shows only one side of any bitmap given to setImageBitmap, chosen by partial
 * and cut to a fixed 50 percent of the width or height. Full passes the bitmap through unchanged,
 * and each other mode copies its region with Bitmap.createBitmap. Set partial before the bitmap,
 * because changing it later does not crop the current image again.
 */
package com.arcsoft.closeli.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class PartialImageView : AppCompatImageView {

    enum class Partial {
        Full,
        Top,
        Bottom,
        Left,
        Right,
    }

    var partial: Partial = Partial.Full

    /**
     * Percent of the chosen side that is kept; nothing here changes it, so it stays 50.
     */
    private var partialPercent: Float = 50F

    override fun setImageBitmap(bitmap: Bitmap?) {
        // A null bitmap clears the image without any cropping.
        val originBitmap = bitmap ?: run {
            super.setImageBitmap(null)
            return
        }
        val width = originBitmap.width
        val height = originBitmap.height
        val targetBitmap = when (partial) {
            Partial.Full -> {
                originBitmap
            }
            Partial.Top -> {
                Bitmap.createBitmap(originBitmap, 0, 0, width, (height * partialPercent / 100).toInt())
            }
            Partial.Bottom -> {
                // Bottom starts at (1 - 0.5) * height; for a bitmap 101px tall, y is 50 and the
                // height is 50, so truncation drops the last pixel row.
                Bitmap.createBitmap(originBitmap, 0, ((1 - (partialPercent / 100)) * height).toInt(), width, (height * partialPercent / 100).toInt())
            }
            Partial.Left -> {
                Bitmap.createBitmap(originBitmap, 0, 0, (width * partialPercent / 100).toInt(), height)
            }
            Partial.Right -> {
                Bitmap.createBitmap(originBitmap, ((1 - (partialPercent / 100)) * width).toInt(), 0, (width * partialPercent / 100).toInt(), height)
            }
        }
        super.setImageBitmap(targetBitmap)
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

}
