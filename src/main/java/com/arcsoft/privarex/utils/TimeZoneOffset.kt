package com.arcsoft.privarex.utils

import com.arcsoft.closeli.utils.ZonePicker
import java.util.TimeZone

/** The offset from GMT now of the time zone with this id, as "GMT+08:00" (an unknown id is GMT). */
fun getTimeZoneOffsetStr(timeZoneId: String): String = ZonePicker.formatOffset(TimeZone.getTimeZone(timeZoneId))
