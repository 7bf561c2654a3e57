/*
 * Suspends while requesting battery info for the presenter's mCameraInfo; the result may be null.
 */
package com.arcsoft.privarex.dhlive.presenter

import com.privarex.devicebase.entity.DeviceBatteryInfo
import com.arcsoft.closeli.dhlive.presenter.LivePlayerPresent
import app.devicemodel.requestBatteryInfo

internal suspend fun LivePlayerPresent.fetchDoorbellBatteryInfo(): DeviceBatteryInfo? {
    return requestBatteryInfo(mCameraInfo)
}
