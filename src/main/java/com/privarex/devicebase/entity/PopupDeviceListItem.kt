package com.privarex.devicebase.entity

import com.privarex.devicecomponents.model.IPopupDeviceItem

/** A device row of the device picker; an empty srcId is the "all devices" row. */
class PopupDeviceListItem(
    val srcId: String,
    val name: String?,
    val isPrivateShare: Boolean
) : IPopupDeviceItem {
    override val popupName: String
        get() = name.orEmpty()

    override val popupViewType: Int
        get() = 0

    override fun forbiddenPopupItemClick(): Boolean = false
}
