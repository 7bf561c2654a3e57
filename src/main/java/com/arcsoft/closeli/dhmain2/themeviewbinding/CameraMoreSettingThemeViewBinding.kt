package com.arcsoft.closeli.dhmain2.themeviewbinding

import android.view.View
import com.arcsoft.closeli.R

/**
 * The items of a camera's "more settings" sheet, read from whichever theme's items layout was
 * inflated (layout_camera_more_settings in the default theme).
 */
class CameraMoreSettingThemeViewBinding(val root: View) {
    val deviceSetting: View = root.findViewById(R.id.device_setting)
    val deviceNotify: View = root.findViewById(R.id.device_notify)
    val deviceShare: View = root.findViewById(R.id.device_share)
    val deviceSwitch: View = root.findViewById(R.id.device_switch)
    val deviceApLink: View = root.findViewById(R.id.device_ap_link)
    val redPointSetting: View = root.findViewById(R.id.redPointSetting)
}
