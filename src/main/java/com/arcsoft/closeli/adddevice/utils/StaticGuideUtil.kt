package com.arcsoft.closeli.adddevice.utils

import com.arcsoft.closeli.IPCamApplication
import statistics.StatisticsAgent

/** Counts the taps and shows of the app's guides (purchase banners, tips) in the usage statistics. */
object StaticGuideUtil {
    /** Counts the guide event [name] of the camera [srcId], with its extra values. */
    fun onClick(name: String, srcId: String?, vararg values: String?) {
        val event = (listOf(name, srcId) + values).joinToString("_") { it ?: "" }
        StatisticsAgent.getInstance().onEvent(IPCamApplication.getContext(), event)
    }
}
