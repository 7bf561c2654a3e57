package com.arcsoft.privarex.debug

import android.widget.Toast
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.privarex.aplink.DeviceInfoInLan
import com.arcsoft.privarex.aplink.OnDeviceFindInLanListener
import com.v2.clsdk.common.Logger2

/**
 * What the tool box's search of the local network tells: each device found, a change of network
 * and the end with the number found, in the log and as a toast.
 */
internal fun lanSearchCallback(): OnDeviceFindInLanListener = object : OnDeviceFindInLanListener {
    override fun onNewDeviceFind(deviceInfo: DeviceInfoInLan) {
        show("发现设备: ${deviceInfo.name ?: deviceInfo.sn} ${deviceInfo.ip ?: ""}")
    }

    override fun onNetworkChanged() {
        show("网络已切换，重新搜索")
    }

    override fun onComplete(deviceInfoList: MutableList<DeviceInfoInLan>) {
        show("局域网搜索结束，共${deviceInfoList.size}台设备")
    }

    private fun show(text: String) {
        Logger2.info("ToolBoxService", "ToolBox#search device in lan: $text")
        Toast.makeText(IPCamApplication.getContext(), text, Toast.LENGTH_SHORT).show()
    }
}
