package com.arcsoft.privarex.timeline

import com.arcsoft.fullrelayjni.TimelineDef

/** An event of a device's SD card, with the channel it was asked on and where its file is fetched. */
class SDCardEventInfo(val eventInfo: TimelineDef.EventInfo, val channelId: String, val downloadUrl: String?) {
    val startTime: Long get() = eventInfo.llStartTime
    val endTime: Long get() = eventInfo.llEndTime
}

/** A recorded span of a device's SD card, with the channel it was asked on and where its file is fetched. */
class SDCardSectionInfo(val sectionInfo: TimelineDef.SectionInfo, val channelId: String, val downloadUrl: String?) {
    val startTime: Long get() = sectionInfo.llStartTime
    val endTime: Long get() = sectionInfo.llEndTime
}
