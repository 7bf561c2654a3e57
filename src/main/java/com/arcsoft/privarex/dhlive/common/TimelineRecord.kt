/*
 * A recording picked on the timeline: the record (null where the timeline has none at that
 * time), the picked time, and whether the timeline shows the SD card's recordings (else the
 * cloud's).
 */
package com.arcsoft.privarex.dhlive.common

import com.arcsoft.closeli.data.ArchiveRecord

data class TimelineRecord(
    val record: ArchiveRecord?,
    val time: Long,
    val isSdcard: Boolean,
)
