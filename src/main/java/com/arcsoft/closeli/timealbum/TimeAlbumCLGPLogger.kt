package com.arcsoft.closeli.timealbum

import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty

/** Writes the time album's steps (entrance shown or tapped, page shown) to the full-link log. */
object TimeAlbumCLGPLogger {
    private const val MODULE = "TimeAlbum"

    @JvmStatic
    fun logTimeAlbumEvent(srcId: String?, eventName: String) {
        val property = CLGPBaseProperty(0).apply { message = srcId }
        CLGPManager.getInstance().send("eventLog", property, MODULE, eventName, "Event")
    }
}
