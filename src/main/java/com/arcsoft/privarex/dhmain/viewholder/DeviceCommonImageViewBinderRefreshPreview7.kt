package com.arcsoft.privarex.dhmain.viewholder

// Second coroutine body launched from bindRefreshPreview: reloads the preview image.
internal fun DeviceCommonImageViewBinder.reloadPreviewAfterRefreshSecond() {
    // Only delegates, with the same body as reloadPreviewAfterRefresh.
    reloadPreviewImage()
}
