package com.arcsoft.closeli.dhmain2.themeviewbinding

import android.view.View
import com.arcsoft.closeli.R

/**
 * The frame of a camera's "more settings" sheet, read from whichever theme's
 * popupwindow_camera_more_settings layout was inflated: the items and the cancel action.
 */
class PopupWindowMoreSettingThemeViewBinding(val root: View) {
    val cameraSettingItems: View = root.findViewById(R.id.camera_setting_items)
    val cancelAction: View = root.findViewById(R.id.cancel_action)
}
