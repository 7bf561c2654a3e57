package com.arcsoft.privarex.dhlive.presenter

import com.privarex.devicebase.entity.DeviceBatteryInfo
import app.devicemodel.CameraCapabilityUtils

internal suspend fun LivePlayerPresent.fetchDoorbellBatteryInfo(): DeviceBatteryInfo? {
    // The result can be null, which updateDoorbellBatteryStatus maps to defaults.
    return CameraCapabilityUtils.queryBatteryInfo(mCameraInfo)
}
