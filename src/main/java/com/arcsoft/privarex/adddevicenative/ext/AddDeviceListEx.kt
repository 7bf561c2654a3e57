package com.arcsoft.privarex.adddevicenative.ext

import android.content.Context
import android.net.wifi.WifiManager
import app.devicemodel.isDrivingRecorder
import com.arcsoft.closeli.AppSetting
import com.arcsoft.privarex.R

/*
 * The device types and network ways that the add-device screens offer, their ids for event logs and
 * the tip steps of each screen. AppSetting.addDeviceMode narrows the offer for a build to the types
 * it names, as "type:way|way;type:way" (for example "ipc:QRCode|AP;G4:G4", or just "g4" for a type
 * with its usual ways); empty means the full list below.
 */

private class DeviceTypeEntry(val type: AddDeviceType, val titleRes: Int, val imgRes: Int, val ways: List<String>)

private val defaultDeviceTypes = listOf(
    DeviceTypeEntry(AddDeviceType.ADDDEVICE_TYPE_IPC, R.string.add_device_type_ipc, R.drawable.adddevice_smartcamera, listOf("QRCode", "AP", "radio", "wire")),
    DeviceTypeEntry(AddDeviceType.ADDDEVICE_TYPE_LPCCAM, R.string.add_device_type_lowpower, R.drawable.adddevice_batterycam_icon, listOf("QRCode", "AP")),
    DeviceTypeEntry(AddDeviceType.ADDDEVICE_TYPE_DOORBELL, R.string.add_device_type_doorbell, R.drawable.adddevice_doorbell_icon, listOf("QRCode", "AP")),
    DeviceTypeEntry(AddDeviceType.ADDDEVICE_TYPE_G4, R.string.add_device_type_g4, R.drawable.adddevice_g4_icon, listOf("G4", "wireAPN")),
    DeviceTypeEntry(AddDeviceType.ADDDEVICE_TYPE_NVR, R.string.add_device_type_nvr, R.drawable.add_device_ipc_icon, listOf("wire")),
    DeviceTypeEntry(AddDeviceType.ADDDEVICE_TYPE_FEEDER, R.string.add_device_feeder, R.drawable.adddevice_feeder_icon, listOf("QRCode", "AP")),
    DeviceTypeEntry(AddDeviceType.ADDDEVICE_TYPE_DRIVINGRECORDER, R.string.add_device_type_driving_recorder, R.drawable.adddevice_driving_recorder_icon, listOf("AP")),
    DeviceTypeEntry(AddDeviceType.ADDDEVICE_TYPE_THERMALIMAGING, R.string.add_device_type_thermal, R.drawable.adddevice_thermal_icon, listOf("QRCode", "wire")),
    DeviceTypeEntry(AddDeviceType.ADDDEVICE_TYPE_LOCAL_DIRECT, R.string.add_device_type_local_direct, R.drawable.ico_add_device_ipc, emptyList())
)

/** Network ways in the order they are listed; the mode id of a way is its place here plus one. */
private val netWays = listOf("QRCode", "AP", "wire", "wireAPN", "radio", "G4")

private fun netWayBean(way: String, recommended: Boolean, toAddGuide: Boolean): AddDeviceBean {
    val (titleRes, descRes, imgRes) = when (way) {
        "AP" -> Triple(R.string.add_device_aplink_mode, R.string.add_device_aplink_mode_desc, R.mipmap.wifi_pic_camera_ipc)
        "wire" -> Triple(R.string.add_device_wiredlink_mode, R.string.add_device_wiredlink_mode_desc, R.drawable.add_device_ipc_icon)
        "wireAPN" -> Triple(R.string.add_device_apn_reset_title, R.string.add_device_wiredlink_mode_desc, R.drawable.adddevice_g4_icon)
        "radio" -> Triple(R.string.add_device_wireless_mode, R.string.add_device_wireless_mode_desc, R.drawable.adddevice_smartcamera)
        "G4" -> Triple(R.string.add_device_g4_mode, R.string.add_device_g4_mode_desc, R.drawable.adddevice_g4_icon)
        else -> Triple(R.string.add_device_scan_qrcode_device, R.string.add_device_qrcode_mode_desc, R.drawable.addition_ipccamscan)
    }
    return AddDeviceBean(way, titleRes, imgRes, descRes.toString(), recommended, toAddGuide, AddDeviceItemType.AddNetWay.ordinal)
}

/** The configured types with their ways, in the order of the configuration. */
private fun configuredDeviceTypes(): List<Pair<DeviceTypeEntry, List<String>>> {
    val config = AppSetting.addDeviceMode.trim()
    if (config.isEmpty()) return defaultDeviceTypes.map { it to it.ways }
    return config.split(";").mapNotNull { part ->
        val type = part.substringBefore(":").trim()
        val entry = defaultDeviceTypes.firstOrNull { it.type.type.equals(type, true) } ?: return@mapNotNull null
        val ways = part.substringAfter(":", "").split("|").map { it.trim() }.filter { it.isNotEmpty() }
        entry to ways.ifEmpty { entry.ways }
    }
}

fun getAddDeviceList(): List<AddDeviceBean> = configuredDeviceTypes().map { (entry, _) ->
    AddDeviceBean(entry.type.type, entry.titleRes, entry.imgRes, itemType = AddDeviceItemType.AddWay.ordinal)
}

fun getAddDeviceListNew(): List<AddDeviceBean> = configuredDeviceTypes().map { (entry, _) ->
    AddDeviceBean(entry.type.type, entry.titleRes, entry.imgRes, itemType = AddDeviceItemType.AddWayNew.ordinal)
}

/** The ways to connect a device of the given type; the first is the recommended one. */
fun getAddDeviceNetWayList(type: String): List<AddDeviceBean> {
    val ways = configuredDeviceTypes().firstOrNull { it.first.type.type.equals(type, true) }?.second ?: return emptyList()
    val guided = type == AddDeviceType.ADDDEVICE_TYPE_LPCCAM.type || type == AddDeviceType.ADDDEVICE_TYPE_DOORBELL.type
    return ways.mapIndexed { index, way -> netWayBean(way, index == 0 && ways.size > 1, guided) }
}

/** The type's row, for its picture and title; null for an unknown type. */
fun createAddDeviceBean(type: String): AddDeviceBean? =
    defaultDeviceTypes.firstOrNull { it.type.type.equals(type, true) }?.let {
        AddDeviceBean(it.type.type, it.titleRes, it.imgRes)
    }

/** Id of a device type in the add-device event log: its place in AddDeviceType plus one, 0 if unknown. */
fun getAddDeviceTypeId(type: String?): Int = (AddDeviceType.findByType(type)?.ordinal ?: -1) + 1

/** Id of a network way in the add-device event log, 0 if unknown. */
fun getAddDeviceModeId(mode: String?): Int = netWays.indexOfFirst { it.equals(mode, true) } + 1

/** The SSID that the phone is on, without quotes; empty when it is on none or may not read it. */
fun getCurrentWiFiInfo(context: Context, fromScanResults: Boolean): String {
    val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return ""
    val info = wifiManager.connectionInfo ?: return ""
    var ssid = info.ssid?.removeSurrounding("\"").orEmpty()
    if ((ssid.isEmpty() || ssid == WifiManager.UNKNOWN_SSID) && fromScanResults) {
        ssid = try {
            wifiManager.scanResults?.firstOrNull { it.BSSID == info.bssid }?.SSID.orEmpty()
        } catch (e: SecurityException) {
            ""
        }
    }
    return if (ssid == WifiManager.UNKNOWN_SSID) "" else ssid
}

/**
 * The success page names a new camera from preset places with pictures; dash cams and pet feeders,
 * and a device not in the list yet, get the list of suggested names instead.
 */
fun showNewAddSuccessUI(cameraInfo: com.privarex.devicecomponents.CameraInfo?): Boolean =
    cameraInfo != null && !cameraInfo.isDrivingRecorder &&
        !app.devicemodel.CameraCapabilityUtils.isFeederDevice(cameraInfo)
