package com.arcsoft.closeli.update

import app.cloud.CloudManager
import com.v2.clhttpclient.api.model.DeviceUpdateInfo
import com.v2.clhttpclient.proxy.ApiProxy

/**
 * 检查设备升级: asks the cloud which firmware updates it offers the devices, and hands the offers
 * (none when the cloud refused) to the callback with the caller's flags.
 */
class CheckCameraUpdateTask(
    private val deviceIds: List<String>,
    private val showDialog: Boolean,
    private val ifRetryLogic: Boolean,
    private val callback: CheckCameraUpateCallback?
) {
    interface CheckCameraUpateCallback {
        fun onCheckCompleted(deviceIds: List<String>, infos: MutableList<DeviceUpdateInfo>, showDialog: Boolean, ifRetryLogic: Boolean)
    }

    fun execute() {
        ApiProxy.getInstance().checkDeviceUpdate(CloudManager.getInstance().token, deviceIds) { response ->
            @Suppress("UNCHECKED_CAST")
            val infos = (response as List<DeviceUpdateInfo>?).orEmpty().toMutableList()
            callback?.onCheckCompleted(deviceIds, infos, showDialog, ifRetryLogic)
        }
    }
}
