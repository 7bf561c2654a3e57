/*
 * Toggles a camera's remote control and shows the result in the live function menu.
 */
package com.arcsoft.privarex.dhlive.functionfrag

import com.arcsoft.closeli.dhlive.functionfrag.LivePlayerFunctionFrag
import com.arcsoft.closeli.utils.ex.isRemoteControlOn
import com.arcsoft.closeli.utils.ex.switchRemoteControl
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.privarex.devicecomponents.CameraInfo

suspend fun LivePlayerFunctionFrag.applyRemoteControlSwitch(cameraInfo: CameraInfo) {
    // Only a successful switch updates the menu item, using the state read after the switch; a
    // null controller skips the update.
    if (cameraInfo.switchRemoteControl()) {
        mPlayerFunctionController?.onItemSelected(
            LiveFunctionType.MENU_REMOTE_CONTROL,
            cameraInfo.isRemoteControlOn()
        )
    }
}
