package com.arcsoft.privarex.fragment

/** One step of the device help tips; specialString is the part of the text that is a link. */
data class DeviceResetTipItemBean(
    val stepContent: String,
    val specialString: String? = null
)
