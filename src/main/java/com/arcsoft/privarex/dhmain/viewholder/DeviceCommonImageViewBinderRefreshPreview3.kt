package com.arcsoft.privarex.dhmain.viewholder

// Coroutine body launched from bindRefreshPreview: reloads the preview image.
internal fun DeviceCommonImageViewBinder.reloadPreviewAfterRefresh() {
    // Only delegates; any change to the reload belongs in reloadPreviewImage.
    reloadPreviewImage()
}
