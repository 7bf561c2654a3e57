package com.arcsoft.privarex.aplink

/**
 * A device that answered the search on the local network, read from the JSON it answers with.
 * addmode tells how it is added ("mac": by its MAC, else by its serial number sn); ip and
 * originData are the sender's address and the raw answer.
 */
data class DeviceInfoInLan(
    var mac: String = "",
    var sn: String = "",
    var addmode: String = "",
    var name: String? = null,
    var model: String? = null,
    var ip: String? = null,
    var originData: String? = null
)

/** Hears a local network search: each new device, a change of network, and the end with all found. */
interface OnDeviceFindInLanListener {
    fun onNewDeviceFind(deviceInfo: DeviceInfoInLan)

    fun onNetworkChanged()

    fun onComplete(deviceInfoList: MutableList<DeviceInfoInLan>)
}
