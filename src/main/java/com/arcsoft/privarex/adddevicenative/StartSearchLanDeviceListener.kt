/*
 * Funnels the three LAN search events into one lambda. A new device arrives with isComplete false,
 * a network change sends null with false, and completion sends null with true, dropping the found
 * list.
 */
package com.arcsoft.privarex.adddevicenative

import com.arcsoft.privarex.aplink.DeviceInfoInLan
import com.arcsoft.privarex.aplink.OnDeviceFindInLanListener

class StartSearchLanDeviceListener(
    private val then: (device: DeviceInfoInLan?, isComplete: Boolean) -> Unit
) : OnDeviceFindInLanListener {
    override fun onComplete(deviceInfoList: MutableList<DeviceInfoInLan>) {
        then(null, true)
    }

    override fun onNetworkChanged() {
        then(null, false)
    }

    override fun onNewDeviceFind(deviceInfo: DeviceInfoInLan) {
        then(deviceInfo, false)
    }
}
