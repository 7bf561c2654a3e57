package com.arcsoft.privarex.adddevicenative.ext

import com.arcsoft.privarex.R

/*
 * The numbered tip steps that the add-device screens show, chosen by device type and network way.
 */

/** Reset guide of a device: its title and steps; specialString marks words of a step to colour. */
data class AddDeviceResetTipBean(val resetTitle: Int, val steps: List<ResetStep>) {
    data class ResetStep(val stepContent: Int, val stepImsRes: Int, val specialString: List<String>? = null)
}

private fun isLowPowerType(type: String?) = when (AddDeviceType.findByType(type)) {
    AddDeviceType.ADDDEVICE_TYPE_LPCCAM, AddDeviceType.ADDDEVICE_TYPE_DOORBELL,
    AddDeviceType.ADDDEVICE_TYPE_G4, AddDeviceType.ADDDEVICE_TYPE_GUN_BALL_LOWPOWER -> true
    else -> false
}

/** Steps before pairing: power the device on, reset it, wait for its prompt. */
fun createAddDeviceTypeModeTipList(type: String?, mode: String?): List<Int> = when {
    mode == "wire" || mode == "wireAPN" || mode == "G4" -> listOf(
        R.string.add_device_tip_plug_cable, R.string.add_device_tip_power_on, R.string.wait_beep_desc
    )
    AddDeviceType.findByType(type) == AddDeviceType.ADDDEVICE_TYPE_DOORBELL -> listOf(
        R.string.add_device_reset_doorbell_tip1, R.string.add_device_reset_doorbell_tip2, R.string.doorbell_wait_beep_desc
    )
    isLowPowerType(type) -> listOf(
        R.string.add_device_reset_lowpower_tip1, R.string.add_device_reset_lowpower_tip2, R.string.add_device_reset_lowpower_tip3
    )
    else -> listOf(R.string.add_device_tip_power_on, R.string.add_device_tip_reset, R.string.wait_beep_desc)
}

/** Steps of the hot-spot way: reset the device and let it open its hot spot. */
fun createAPAddDeviceTypeModeTipList(type: String?): List<Int> =
    if (isLowPowerType(type)) {
        listOf(R.string.add_device_reset_lowpower_tip1, R.string.add_device_reset_lowpower_tip2, R.string.add_device_tip_hotspot)
    } else {
        listOf(R.string.add_device_tip_power_on, R.string.add_device_tip_reset, R.string.add_device_tip_hotspot)
    }

/** What the progress screen asks the user to do while the device joins. */
fun createAddDeviceProgressTipList(type: String?): List<Int> =
    if (isLowPowerType(type)) {
        listOf(R.string.add_device_progress_tip_near_router, R.string.add_device_progress_tip_keep_awake)
    } else {
        listOf(R.string.add_device_progress_tip_near_router, R.string.add_device_progress_tip_keep_power)
    }

/** Reset guide for the type and way; null where the device has none. */
fun createAddDeviceResetTipBean(type: String?, mode: String?): AddDeviceResetTipBean? {
    val title = when (mode) {
        "wireAPN" -> R.string.add_device_apn_reset_title
        else -> R.string.how_to_reset
    }
    val steps = if (isLowPowerType(type)) {
        listOf(
            AddDeviceResetTipBean.ResetStep(R.string.add_device_reset_lowpower_tip1, R.drawable.adddevice_ipc_scan_reset_tip1),
            AddDeviceResetTipBean.ResetStep(R.string.add_device_reset_lowpower_tip2, R.drawable.adddevice_ipc_scan_reset_tip1),
            AddDeviceResetTipBean.ResetStep(R.string.add_device_reset_lowpower_tip3, R.drawable.adddevice_ipc_scan_reset_tip1)
        )
    } else {
        listOf(
            AddDeviceResetTipBean.ResetStep(R.string.add_device_tip_power_on, R.drawable.adddevice_ipc_scan_reset_tip1),
            AddDeviceResetTipBean.ResetStep(R.string.add_device_tip_reset, R.drawable.adddevice_ipc_scan_reset_tip1, listOf("reset")),
            AddDeviceResetTipBean.ResetStep(R.string.wait_beep_desc, R.drawable.adddevice_ipc_scan_reset_tip1)
        )
    }
    return AddDeviceResetTipBean(title, steps)
}

/** Device types that can be added over their own hot spot, for the AP list. */
val APAddDeviceList: MutableList<AddDeviceBean>
    get() = listOf(
        AddDeviceType.ADDDEVICE_TYPE_IPC, AddDeviceType.ADDDEVICE_TYPE_LPCCAM, AddDeviceType.ADDDEVICE_TYPE_DRIVINGRECORDER
    ).mapNotNull { createAddDeviceBean(it.type) }.toMutableList()

/** What to check after a failed try; a known failure cause gets the steps that mend it. */
fun createAddDeviceErrorTipList(
    resources: android.content.res.Resources?, type: String?, mode: String?,
    resultInfo: com.arcsoft.closeli.adddevicenative.model.CheckResultInfo
): List<String> {
    resources ?: return emptyList()
    val tips = when (resultInfo.code) {
        2 -> listOf(R.string.add_device_failure_reason_add_by_others, R.string.add_device_error_tip_unbind_first)
        3, 4, 5, 1116 -> listOf(R.string.add_device_error_tip_check_code)
        else -> when (mode) {
            "wire", "wireAPN", "G4" -> listOf(R.string.add_device_error_tip_check_cable, R.string.add_device_tip_reset)
            else -> listOf(
                R.string.add_device_error_tip_check_wifi_password, R.string.add_device_device_wifi_require_desc,
                if (isLowPowerType(type)) R.string.add_device_reset_lowpower_tip1 else R.string.add_device_tip_reset
            )
        }
    }
    return tips.map { resources.getString(it) }
}
