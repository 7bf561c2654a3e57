/*
 * Fetches battery info on the IO dispatcher, then refreshes the device status on the main
 * dispatcher if playback succeeded, and finally logs the fetched info.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelPlayerController
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.withContext

internal class CameraBatteryStatusJob(
    private val controller: MultiChannelPlayerController,
    private val isPlaySuccess: Boolean,
) {
    suspend operator fun invoke() {
        // The fetch finishes before any refresh starts.
        val batteryInfo = withContext(GlobalDispatchers.IO) { BatteryInfoFetch(controller).invoke() }
        // When playback failed, the refresh is skipped but the fetched value, even null, is still
        // logged.
        if (isPlaySuccess) {
            withContext(GlobalDispatchers.Main) {
                BatteryStatusRefresh(controller).invoke()
            }
        }
        Logger2.i("MultiChannelPlayerController", "GetDoorbellBatteryValue:$batteryInfo")
    }
}
