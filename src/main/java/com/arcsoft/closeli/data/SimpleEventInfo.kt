package com.arcsoft.closeli.data

/** A range of a camera's recording to be saved as a clip: its camera, times, title and server region. */
class SimpleEventInfo(
    val srcId: String?,
    val startTime: Long,
    val endTime: Long,
    var title: String?,
    val isEvent: Boolean,
    val region: String?,
)
