/*
 * Asks the controller's view model to initialise camera support and settings for the camera info,
 * and does nothing when no view model is set.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelPlayerController

internal class BindCameraSettingsInit(
    private val controller: MultiChannelPlayerController,
) {
    suspend operator fun invoke() {
        controller.viewModel?.initCameraSupportAndSettingV2(controller.mCameraInfo)
    }
}
