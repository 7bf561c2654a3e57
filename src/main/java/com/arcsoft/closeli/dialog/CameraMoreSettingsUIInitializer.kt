/*
 * Wires the items of the more-settings sheet. Each item forwards its click to the single handler
 * it is given, the power switch reflects the device state, and a red dot marks an available
 * update. Item visibility then depends on the device type, which is checked in a fixed order.
 */
package com.arcsoft.closeli.dialog

import android.view.View

import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.isDrivingRecorder
import com.arcsoft.closeli.dhmain2.themeviewbinding.CameraMoreSettingThemeViewBinding
import com.arcsoft.closeli.utils.ex.isDeviceOn
import com.privarex.devicecomponents.CameraInfo

object CameraMoreSettingsUIInitializer {
    fun init(
        cameraInfo: CameraInfo, cameraSettingItems: CameraMoreSettingThemeViewBinding,
        isButtomDisabled: Boolean, innerClick: View.OnClickListener
    ) {
        cameraSettingItems.run {
            deviceSwitch.setOnClickListener {
                innerClick.onClick(it)
            }
            deviceSwitch.setEnabled(!isButtomDisabled)
            // The switch is selected only when it is enabled and the device is on. For example,
            // during an update the switch is disabled and therefore shows as unselected even if
            // the camera is on.
            deviceSwitch.setSelected(deviceSwitch.isEnabled && cameraInfo.isDeviceOn())
            deviceShare.setOnClickListener {
                innerClick.onClick(it)
            }
            deviceNotify.setOnClickListener {
                innerClick.onClick(it)
            }
            deviceSetting.setOnClickListener {
                innerClick.onClick(it)
            }
            val showRedPoint =
                cameraInfo.cameraStatus === CameraInfo.CameraStatus.CLDeviceInfoStatusHasUpdate
            redPointSetting.visibility = if (showRedPoint) View.VISIBLE else View.GONE
            // Only the first matching branch runs. A camera that is both an NVR and a driving
            // recorder gets the NVR layout and no AP link item, and the low-power check applies
            // only when no earlier branch matched.
            if (cameraInfo.isNVRDevice()) {
                deviceSwitch.visibility = View.GONE
                deviceShare.visibility = View.GONE
                deviceNotify.visibility = View.GONE
            } else if (CameraCapabilityUtils.hidesDeviceSwitch(cameraInfo)) {
                deviceSwitch.visibility = View.GONE
            }else if(cameraInfo.isDrivingRecorder){
                // This is the only place where the AP link item is shown and given a click
                // handler; otherwise it keeps the visibility set in the layout.
                deviceApLink.visibility = View.VISIBLE
                deviceNotify.visibility = View.GONE
                deviceApLink.setOnClickListener {
                    innerClick.onClick(it)
                }
            }else if(cameraInfo.isLowPower && !CameraCapabilityUtils.supportsDeviceSwitch(cameraInfo)){
                deviceSwitch.visibility = View.GONE
            }
        }
    }


}
