package com.arcsoft.privarex.dhlive.functionfrag

import app.devicemodel.CameraCapabilityUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.model.EsdRequestResult

/** Stores the new light value and shows the toast once the device accepted the change. */
class ChangeLightResultHandler(
    private val cameraInfo: CameraInfo,
    private val light: Int,
    private val changeToast: () -> Unit
) : (EsdRequestResult?) -> Unit {
    override fun invoke(result: EsdRequestResult?) {
        // A null result counts as -1, so only a failflag of exactly 0 stores the value and shows
        // the toast.
        if (result?.failflag ?: -1 == 0) {
            // When no supported value is found, the toast still shows.
            CameraCapabilityUtils.getLightSetting(cameraInfo)?.run {
                this.value = light.toString()
            }
            changeToast()
        }
    }
}
