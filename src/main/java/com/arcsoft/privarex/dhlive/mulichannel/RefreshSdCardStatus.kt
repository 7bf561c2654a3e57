/*
 * Passes the camera and SD card status to onSdCardStatusRefresh, together with the fragment's view
 * model.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveFragment
import com.privarex.devicecomponents.CameraInfo
import com.v3.clsdk.model.SdcardStatusInfo

internal fun MultiChannelLiveFragment.refreshSdCardStatus(cameraInfo: CameraInfo, sdCardStatus: SdcardStatusInfo?) {
    // Throws if viewModel is null.
    onSdCardStatusRefresh(viewModel!!, cameraInfo, sdCardStatus)
}
