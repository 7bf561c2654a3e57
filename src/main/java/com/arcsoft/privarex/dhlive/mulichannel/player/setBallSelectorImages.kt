package com.arcsoft.privarex.dhlive.mulichannel.player

import com.arcsoft.closeli.dhlive.mulichannel.player.Merged4To2channelPlayer
import android.graphics.Bitmap
import com.arcsoft.privarex.ui.DevicePreviewImageView
import com.arcsoft.privarex.utils.PreviewBitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Splits the ball camera frame in two and shows the halves in the third and fourth selectors on the main thread.
internal suspend fun Merged4To2channelPlayer.setBallSelectorImages(bitmapBall: Bitmap) {
    // Splitting stays on the caller's dispatcher; only the view updates switch to Main.
    val bBallList = PreviewBitmapUtils.splitBitmapVerticallyFor2(bitmapBall)
    // Needs at least four selectors, with 2 and 3 being DevicePreviewImageView, else indexing or
    // the cast throws.
    withContext(Dispatchers.Main) {
        (playerSelectorList[2] as DevicePreviewImageView).setImageBitmap(bBallList[0])
        (playerSelectorList[3] as DevicePreviewImageView).setImageBitmap(bBallList[1])
    }
}
