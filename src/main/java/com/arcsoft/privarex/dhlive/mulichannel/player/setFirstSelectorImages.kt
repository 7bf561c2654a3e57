package com.arcsoft.privarex.dhlive.mulichannel.player

import com.arcsoft.closeli.dhlive.mulichannel.player.Merged4To2channelPlayer
import android.graphics.Bitmap
import com.arcsoft.privarex.ui.DevicePreviewImageView
import com.arcsoft.privarex.utils.PreviewBitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Splits the preview frame in two and shows the halves in the first two selectors on the main thread.
internal suspend fun Merged4To2channelPlayer.setFirstSelectorImages(bitmap: Bitmap) {
    // Splitting stays on the caller's dispatcher; only the view updates switch to Main.
    val bList = PreviewBitmapUtils.splitBitmapVerticallyFor2(bitmap)
    // Selectors 0 and 1 must be DevicePreviewImageView, else the cast throws.
    withContext(Dispatchers.Main) {
        (playerSelectorList[0] as DevicePreviewImageView).setImageBitmap(bList[0])
        (playerSelectorList[1] as DevicePreviewImageView).setImageBitmap(bList[1])
    }
}
