/*
 * Calls switchTurnOnOff and, when it returns true for a camera that was on, reports TurnOff to the
 * player and selects the Switch tab.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveFragment
import com.arcsoft.privarex.dhlive.common.BottomTabMenu
import com.arcsoft.privarex.dhlive.common.PlayerStatus
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.switchTurnOnOff
import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MultiChannelLiveFragment.onCameraTabSwitch(cameraInfo: CameraInfo) {
    // Read before switchTurnOnOff runs, so it holds the prior state; deviceStatus 1 means on.
    val isTurnOn = cameraInfo.deviceStatus == 1
    val hostActivity = activity ?: return
    if (cameraInfo.switchTurnOnOff(hostActivity) && isTurnOn) {
        // The view updates run on the main thread.
        withContext(Dispatchers.Main) {
            viewModel?.playerStatusEvent?.emitBy(PlayerStatus.TurnOff to true)
            BottomTabMenu.Switch.isSelected = true
            viewBinding.functionTabs.adapter?.notifyDataSetChanged()
        }
    }
}
