package com.privarex.devicecomponents.model

/**
 * A row of the drop-down pickers (device, channel, event type): the text it shows, the kind of row
 * it is drawn as, and whether a tap on it is refused.
 */
interface IPopupDeviceItem {
    val popupName: String

    val popupViewType: Int

    fun forbiddenPopupItemClick(): Boolean
}
