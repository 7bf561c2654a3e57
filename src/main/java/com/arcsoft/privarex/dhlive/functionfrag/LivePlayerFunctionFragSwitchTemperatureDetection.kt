/*
 * Toggles temperature detection for the camera, then notifies the function controller, but only
 * when the toggle call returns true.
 */
package com.arcsoft.privarex.dhlive.functionfrag

import com.arcsoft.closeli.dhlive.functionfrag.LivePlayerFunctionFrag
import com.arcsoft.closeli.utils.ex.isThermalImagingTemperatureDetectionOn
import com.arcsoft.closeli.utils.ex.switchTemperatureDetection
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.privarex.devicecomponents.CameraInfo

/**
 * 切换测温开关
 */
internal suspend fun LivePlayerFunctionFrag.switchTemperatureDetectionAndNotify(cameraInfo: CameraInfo) {
    val switchTemperatureDetection = cameraInfo.switchTemperatureDetection()

    if (switchTemperatureDetection) {
        // The on-state is read after the toggle, so the menu item shows the new value. A null
        // controller skips the notification.
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_TEMPERATURE_DETECTION,
            cameraInfo.isThermalImagingTemperatureDetectionOn())
    }
}
