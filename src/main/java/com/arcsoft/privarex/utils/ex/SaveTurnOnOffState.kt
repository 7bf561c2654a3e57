package com.arcsoft.privarex.utils.ex

import com.arcsoft.closeli.purchase.saveSetting
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import com.v2.settings.bean.SupportValue

/**
 * Writes the camera's status as "OffByManual" or "On" through saveSetting.
 */
fun saveTurnOnOffState(cameraInfo: CameraInfo, toTurnOff: Boolean) {
    val value = cameraInfo.settingProfile?.general?.status ?: SupportValue<String>()
    val new = value.clone()
    new.value = if (toTurnOff) "OffByManual" else "On"
    // The result is only logged, with -1 when it is null, so the caller gets no success signal.
    cameraInfo.saveSetting(1815, new) { esdRequestResult ->
        Logger2.info("CameraInfoEx", "CameraInfo#switchTurnOnOff- ${esdRequestResult?.failflag ?: -1}")
    }
}
