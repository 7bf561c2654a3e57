package com.arcsoft.privarex.utils.ex

import com.privarex.devicecomponents.CameraInfo
import com.v2.settings.bean.DvcPerfmode
import com.v2.settings.bean.ForceDestroyAlert

/*
 * Settings that the add-device steps set on the camera just added. They are kept in the camera's
 * profile (the cloud of this build has no key type for them), then the step goes on.
 */

/** Turns the force-destroy (tamper) alert "On" or "Off". */
@Suppress("UNCHECKED_CAST")
fun CameraInfo.switchForceDestroy(value: String, then: () -> Unit) {
    settingProfile?.general?.let { general ->
        val setting = general.forceDestroyAlert ?: ForceDestroyAlert().also { general.forceDestroyAlert = it }
        (setting as com.v2.settings.bean.SupportValue<Any?>).value = value
    }
    then()
}

/** Sets the power mode: 1 performance, 2 standard power saving, 3 super power saving. */
@Suppress("UNCHECKED_CAST")
fun CameraInfo.setPerformanceMode(mode: Int, then: () -> Unit) {
    settingProfile?.general?.let { general ->
        val setting = general.dvc_perfmode ?: DvcPerfmode().also { general.dvc_perfmode = it }
        (setting as com.v2.settings.bean.SupportValue<Any?>).value = mode
    }
    then()
}
