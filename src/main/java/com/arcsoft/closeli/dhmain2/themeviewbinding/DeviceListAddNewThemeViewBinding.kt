package com.arcsoft.closeli.dhmain2.themeviewbinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.arcsoft.closeli.R

/**
 * The views of the device list's "add a device" row (header_device_list_add_new), found in the
 * given row view.
 */
class DeviceListAddNewThemeViewBinding(val root: View) {
    val ivAddIcon: ImageView = root.findViewById(R.id.iv_add_icon)
    val tvAddHint: TextView = root.findViewById(R.id.tv_add_hint)
}
