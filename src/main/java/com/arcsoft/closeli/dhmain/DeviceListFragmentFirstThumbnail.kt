/*
 * Binds the device list's data first, then notifies the thumbnail preloader, then logs the
 * first-thumbnail timed event.
 */
package com.arcsoft.closeli.dhmain

import com.arcsoft.closeli.statistic.UmengDurationUtils
import app.devicemodel.ThumbnailPreloader

internal fun DeviceListFragment.loadFirstThumbnail() {
    bindData()
    ThumbnailPreloader.onDeviceListBound()
    UmengDurationUtils.logTimedEvent(UmengDurationUtils.EventType.GetFirstThumbnail)
}
