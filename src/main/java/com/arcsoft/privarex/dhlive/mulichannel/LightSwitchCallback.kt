/*
 * Handles a light-setting request result: on success it writes the new light value into the
 * camera's light setting and then calls the toast callback.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.settings.bean.SupportValue
import app.devicemodel.CameraCapabilityUtils

class LightSwitchCallback(
    private val cameraInfo: CameraInfo,
    private val light: Int,
    private val changeToast: () -> Unit
) : (EsdRequestResult?) -> Unit {
    override operator fun invoke(result: EsdRequestResult?) {
        // A null result falls back to -1, so only a failflag of exactly 0 counts as success.
        if (result?.failflag ?: -1 == 0) {
            val value: SupportValue<String>? = CameraCapabilityUtils.getLightSetting(cameraInfo)
            // Stored as text, so light 2 becomes "2"; this is skipped if no light setting is
            // found.
            value?.value = light.toString()
            changeToast()
        }
    }
}
