package com.arcsoft.privarex.adddevicenative.ext

import android.bluetooth.le.ScanResult
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Row kinds of the add-device lists. The adapters register one layout per kind under its ordinal.
 */
enum class AddDeviceItemType {
    ScanningDevice,
    EnableBluetooth,
    Title,
    AddWay,
    AddWayNew,
    BluetoothDevice,
    BluetoothDeviceNew,
    AddNetWay
}

/**
 * One row of an add-device list: a device type or a network way (type holds the AddDeviceType or
 * mode string), a title, a found Bluetooth device or a hint row.
 */
data class AddDeviceBean(
    val type: String,
    var typeTitleRes: Int,
    val imgRes: Int,
    val typeTitleDesc: String? = null,
    val recommended: Boolean = false,
    val toAddGuide: Boolean = false,
    override val itemType: Int = AddDeviceItemType.AddWay.ordinal,
    val bluetoothDevice: ScanResult? = null
) : MultiItemEntity
