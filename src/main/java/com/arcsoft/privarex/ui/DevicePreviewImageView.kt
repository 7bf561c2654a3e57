package com.arcsoft.privarex.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.arcsoft.privarex.utils.PreviewBitmapUtils

/**
 * A preview picture that shows the part of a merged frame that its previewType names: a
 * three-channel frame holds the main picture above the others, a gun-ball frame holds the ball's
 * picture in its centre; the other types show the whole frame.
 */
class DevicePreviewImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var previewType: PreviewType = PreviewType.Normal

    fun setBitmap(bitmap: Bitmap) {
        setImageBitmap(
            when (previewType) {
                PreviewType.FakeThreeChannelMain,
                PreviewType.MergedThreeChannelMain -> PreviewBitmapUtils.splitBitmapVerticallyFor2(bitmap)[0]
                PreviewType.MergedThreeChannelSub -> PreviewBitmapUtils.splitBitmapVerticallyFor2(bitmap)[1]
                PreviewType.MergedGunBallCenter ->
                    Bitmap.createBitmap(bitmap, bitmap.width / 4, bitmap.height / 4, bitmap.width / 2, bitmap.height / 2)
                else -> bitmap
            }
        )
    }

    companion object {
        /**
         * The whole frame of a merged three-channel camera as one picture to save or share: the
         * main picture above the others, each half of the frame drawn at the frame's full height
         * again.
         */
        fun createMergedThreeChannelAllBitmap(bitmap: Bitmap): Bitmap {
            val (main, others) = PreviewBitmapUtils.splitBitmapVerticallyFor2(bitmap)
            val all = Bitmap.createBitmap(bitmap.width, bitmap.height * 2, Bitmap.Config.ARGB_8888)
            Canvas(all).apply {
                drawBitmap(main, null, Rect(0, 0, bitmap.width, bitmap.height), null)
                drawBitmap(others, null, Rect(0, bitmap.height, bitmap.width, bitmap.height * 2), null)
            }
            return all
        }
    }
}
