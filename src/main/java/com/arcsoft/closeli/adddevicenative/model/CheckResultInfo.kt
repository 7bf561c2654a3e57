package com.arcsoft.closeli.adddevicenative.model

/**
 * Outcome of one add-device try, handed from the progress screen to the result screen as JSON.
 * code 0 is success; the result screen names the failures it knows (2 bound by another account,
 * 4 and 1116 serial number mismatch, ...). mac is the device id without its "xxxxS_" prefix, type is
 * "1" for a fish-eye camera.
 */
class CheckResultInfo {
    enum class TypeOfDeviceAdd { AddByScan, AddByQRCode, AddByAP, AddByWire, AddByBluetooth }

    var addType: TypeOfDeviceAdd? = null
    var code: Int = -1
    var bindeAccount: String? = null
    var mac: String? = null
    var imei: String? = null
    var type: String? = null
    var isCustomDoorbell: Boolean = false

    override fun toString(): String =
        "CheckResultInfo(addType=$addType, code=$code, mac=$mac, imei=$imei, type=$type, isCustomDoorbell=$isCustomDoorbell)"
}
