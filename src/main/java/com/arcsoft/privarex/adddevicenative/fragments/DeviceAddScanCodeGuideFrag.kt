/*
 * Shows the scan-code guide step of the add-device flow. initFragViews picks an illustration from
 * the device type resolved by AddDeviceType.findByType, and wires Next to move on to Wi-Fi
 * connection. The screen has a fixed add-device title.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceType
import com.arcsoft.privarex.databinding.FragAddDeviceScanCodeGuideBinding
import com.arcsoft.privarex.utils.ex.onClick

class DeviceAddScanCodeGuideFrag : AddDeviceFragment<FragAddDeviceScanCodeGuideBinding>() {
    override fun getTitleRes(): Int {
        return R.string.add_device
    }

    override fun backToOutAddDevice(): Boolean {
        return false
    }

    override fun initFragViews() {
        binding.run {
            deviceTypeIcon.setImageResource(
                when (AddDeviceType.findByType(type)) {
                    AddDeviceType.ADDDEVICE_TYPE_GUN_BALL_LOWPOWER -> R.mipmap.wifi_pic_lowlinkage
                    AddDeviceType.ADDDEVICE_TYPE_GUN_BALL -> R.mipmap.wifi_pic_camera_gunball
                    AddDeviceType.ADDDEVICE_TYPE_SCREEN -> R.mipmap.wifi_pic_screencamera
                    AddDeviceType.ADDDEVICE_TYPE_DOORBELL -> R.mipmap.wifi_pic_doorbell
                    AddDeviceType.ADDDEVICE_TYPE_FEEDER -> R.mipmap.wifi_pic_feeder
                    AddDeviceType.ADDDEVICE_TYPE_LPCCAM -> R.mipmap.wifi_pic_camera_lowpower
                    AddDeviceType.ADDDEVICE_TYPE_THREE_CHANNEL_CAMERA,
                    AddDeviceType.ADDDEVICE_TYPE_FAKE_THREE_CHANNEL_CAMERA -> R.mipmap.wifi_pic_3camera
                    AddDeviceType.ADDDEVICE_TYPE_FOUR_CHANNEL_CAMERA -> R.mipmap.wifi_pic_4camera
                    AddDeviceType.ADDDEVICE_TYPE_FIVE_CHANNEL_CAMERA,
                    AddDeviceType.ADDDEVICE_TYPE_MERGED_FIVE_CHANNEL_CAMERA -> R.mipmap.wifi_pic_5camera

                    else -> R.mipmap.wifi_pic_camera_ipc
                }
            )

            // Every device type continues to the same Wi-Fi connection screen. Only the
            // illustration differs by type.
            binding.btnNext.onClick {
                toNext(DeviceAddConnectWifiFrag())
            }
        }
    }
}
