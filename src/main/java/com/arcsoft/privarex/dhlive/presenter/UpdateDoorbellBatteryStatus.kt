package com.arcsoft.privarex.dhlive.presenter

import com.arcsoft.closeli.dhlive.presenter.LivePlayerPresent
import com.privarex.devicebase.entity.DeviceBatteryInfo

/**
 * Updates the battery shown by the player controls and, once playback succeeded,
 * offers the doorbell update dialog.
 */
internal fun LivePlayerPresent.updateDoorbellBatteryStatus(
    batteryInfo: DeviceBatteryInfo?,
    isPlaySuccess: Boolean
) {
    // A null batteryInfo is shown as state 0 and percent -1.
    mPlayerFunctionController?.updateBattery(
        batteryInfo?.state ?: 0,
        batteryInfo?.percent ?: -1
    )
    if (isPlaySuccess) {
        // The dialog may still get a null batteryInfo here.
        tryToShowDoorBellUpdateDialog(batteryInfo)
    }
}
