package com.arcsoft.privarex.dhlive.functionfrag

import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.privarex.utils.ex.isSmokeDetectionOn
import com.arcsoft.privarex.utils.ex.switchSmokeDetection
import com.privarex.devicecomponents.CameraInfo

suspend fun LivePlayerFunctionFrag.applySmokeDetectionSwitch(cameraInfo: CameraInfo) {
    // The controller hears of the change only when the switch succeeds, and it reads the state
    // after switching.
    if (switchSmokeDetection(cameraInfo)) {
        mPlayerFunctionController?.onItemSelected(
            LiveFunctionType.MENU_SMOKE_DETECTION,
            cameraInfo.isSmokeDetectionOn()
        )
    }
}
