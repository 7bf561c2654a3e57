package com.privarex.devicebase.entity

import com.privarex.devicecomponents.model.IPopupDeviceItem

/** A channel row of the channel picker of an NVR (drawn as a sub row). */
class DeviceChannelInfo(
    val channelNo: Int,
    val channelName: String?
) : IPopupDeviceItem {
    override val popupName: String
        get() = channelName.orEmpty()

    override val popupViewType: Int
        get() = 2

    override fun forbiddenPopupItemClick(): Boolean = false
}
