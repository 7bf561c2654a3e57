package com.arcsoft.privarex.dhlive.functionfrag

import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.privarex.utils.ex.isRemoteControlOn
import com.arcsoft.privarex.utils.ex.switchRemoteControl
import com.privarex.devicecomponents.CameraInfo

suspend fun LivePlayerFunctionFrag.applyRemoteControlSwitch(cameraInfo: CameraInfo) {
    // The controller hears of the change only when the switch succeeds, and it reads the state
    // after switching.
    if (switchRemoteControl(cameraInfo)) {
        mPlayerFunctionController?.onItemSelected(
            LiveFunctionType.MENU_REMOTE_CONTROL,
            cameraInfo.isRemoteControlOn()
        )
    }
}
