/*
 * Suspending wrapper that asks the controller to try to update the device.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelPlayerController

internal class BatteryStatusRefresh(
    private val controller: MultiChannelPlayerController,
) {
    suspend operator fun invoke() {
        controller.tryToUpdateDevice()
    }
}
