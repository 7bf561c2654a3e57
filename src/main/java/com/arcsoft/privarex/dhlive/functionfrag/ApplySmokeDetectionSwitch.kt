/*
 * Toggles a camera's smoke detection and shows the result in the live function menu.
 */
package com.arcsoft.privarex.dhlive.functionfrag

import com.arcsoft.closeli.dhlive.functionfrag.LivePlayerFunctionFrag
import com.arcsoft.closeli.utils.ex.isSmokeDetectionOn
import com.arcsoft.closeli.utils.ex.switchSmkdtc
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.privarex.devicecomponents.CameraInfo

suspend fun LivePlayerFunctionFrag.applySmokeDetectionSwitch(cameraInfo: CameraInfo) {
    // If the switch fails, nothing changes; if it succeeds, the menu item gets the state read
    // after the switch.
    if (cameraInfo.switchSmkdtc()) {
        mPlayerFunctionController?.onItemSelected(
            LiveFunctionType.MENU_SMOKE_DETECTION,
            cameraInfo.isSmokeDetectionOn()
        )
    }
}
