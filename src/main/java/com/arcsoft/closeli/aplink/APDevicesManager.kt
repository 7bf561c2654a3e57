package com.arcsoft.closeli.aplink

import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.dhmain2.devicelist.model.DeviceItemCameraAP
import com.arcsoft.closeli.utils.EncryptPreference
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.v2.clsdk.common.Logger2

/**
 * The devices added in AP mode (reached over their own Wi-Fi, not through the cloud): kept on the
 * phone, in the "APDevices" preference, in the order they were added.
 */
class APDevicesManager private constructor() {

    private val preference by lazy { EncryptPreference.getInstance(IPCamApplication.getContext(), "APDevices") }
    private val devices: MutableList<DeviceItemCameraAP> by lazy { load() }

    /** The AP devices, oldest first. */
    val list: List<DeviceItemCameraAP>
        @Synchronized get() = ArrayList(devices)

    /** The device with this id (srcId) or MAC address, or null. */
    @Synchronized
    fun findDevice(idOrMac: String?): DeviceItemCameraAP? {
        if (idOrMac.isNullOrEmpty()) return null
        return devices.firstOrNull { it.srcId == idOrMac || it.macAddress.equals(idOrMac, ignoreCase = true) }
    }

    /** Adds the device, or replaces the one with its srcId, and saves the list. */
    @Synchronized
    fun updateAPInfo(device: DeviceItemCameraAP) {
        val index = devices.indexOfFirst { it === device || (device.srcId != null && it.srcId == device.srcId) }
        if (index >= 0) devices[index] = device else devices.add(device)
        save()
    }

    @Synchronized
    fun delete(srcId: String?) {
        if (devices.removeAll { it.srcId == srcId }) save()
    }

    private fun load(): MutableList<DeviceItemCameraAP> {
        val json = preference.getString(KEY_DEVICES, null) ?: return ArrayList()
        return try {
            Gson().fromJson<MutableList<DeviceItemCameraAP>>(json, object : TypeToken<ArrayList<DeviceItemCameraAP>>() {}.type)
                ?: ArrayList()
        } catch (e: RuntimeException) {
            Logger2.log(TAG, "APDevicesManager#load- unreadable list: ${e.message}")
            ArrayList()
        }
    }

    private fun save() {
        preference.putString(KEY_DEVICES, Gson().toJson(devices)).commit()
    }

    companion object {
        private const val TAG = "APDevicesManager"
        private const val KEY_DEVICES = "ap_devices"
        private val instance = APDevicesManager()

        @JvmStatic
        fun getInstance(): APDevicesManager = instance
    }
}
