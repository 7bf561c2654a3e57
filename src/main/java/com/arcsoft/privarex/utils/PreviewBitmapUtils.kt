/*
 * Cuts a bitmap into two or three full-width horizontal strips from top to bottom, each strip a
 * new bitmap taken from the source.
 */
package com.arcsoft.privarex.utils

import android.graphics.Bitmap

object PreviewBitmapUtils {

    fun splitBitmapVerticallyFor2(bitmap: Bitmap): List<Bitmap> {
        val width = bitmap.width
        val height = bitmap.height
        // Both halves are height / 2 rows, so an odd height drops the last row: 101 rows give rows
        // 0..49 and 50..99.
        val halfHeight = height / 2


        val topBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, halfHeight)
        val bottomBitmap = Bitmap.createBitmap(bitmap, 0, halfHeight, width, halfHeight)

        return listOf(topBitmap, bottomBitmap)
    }

    fun splitBitmapVerticallyFor3(bitmap: Bitmap): List<Bitmap> {
        val width = bitmap.width
        val height = bitmap.height

        val baseHeight = height / 3
        // The remainder goes to the last strip, so 100 rows give strips of 33, 33 and 34 and every
        // row is covered.
        val remainingHeight = height % 3

        val heights = MutableList(3) { baseHeight }

        if (remainingHeight != 0) {
            heights[2] += remainingHeight
        }

        val result = mutableListOf<Bitmap>()
        var startY = 0

        for (i in 0 until 3) {
            val segmentHeight = heights[i]
            val segment = Bitmap.createBitmap(bitmap, 0, startY, width, segmentHeight)
            result.add(segment)
            startY += segmentHeight
        }

        return result
    }
}
