package com.arcsoft.closeli.utils.ex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/** What the view shows now, drawn into a bitmap of its size (1 x 1 before it is laid out). */
fun View.view2Bitmap(): Bitmap {
    val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return bitmap
}

/** The player view has a frame to capture: its player is playing. */
fun com.v2.clsdk.player.CLXPlayerView.canCaptureFrame(): Boolean =
    getPlayerController()?.getPlayStatus() == com.v2.clsdk.player.CLXPlayerController.STATE_PLAYING
