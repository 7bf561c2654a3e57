/*
 * Passes a refreshed SD card status on to onSdCardStatusRefresh, and does nothing while the
 * fragment has no view model.
 */
package com.arcsoft.privarex.dhlive

import com.privarex.devicecomponents.CameraInfo
import com.v3.clsdk.model.SdcardStatusInfo

private inline fun LiveFragment.refreshSdCardStatus(
    cameraInfo: CameraInfo,
    sdcardStatus: SdcardStatusInfo
) {
    viewModel?.let { onSdCardStatusRefresh(it, cameraInfo, sdcardStatus) }
}
