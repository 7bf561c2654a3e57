package com.arcsoft.privarex.dhlive.mulichannel

/**
 * Triggers a device update. CameraBatteryStatusJob calls this on the main dispatcher.
 */
internal class BatteryStatusRefresh(
    private val controller: MultiChannelPlayerController,
) {
    suspend operator fun invoke() {
        controller.tryToUpdateDevice()
    }
}
