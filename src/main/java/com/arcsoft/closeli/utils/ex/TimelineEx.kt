package com.arcsoft.closeli.utils.ex

import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.privarex.widget.NewTimeline

/**
 * The recording of the timeline that a clip from start to end plays: the section covering start,
 * cut to begin at start, unless a section selected in start..end begins later (then that one
 * whole); with no section covering start, the one selected in start..end whole; else null.
 */
fun NewTimeline.getTimelineRecord(start: Long, end: Long): ArchiveRecord? {
    val covering = findRecordByTime(start) ?: return getSelectRecord(start, end)?.let {
        ArchiveRecord(it.startsAt(), it.startsAt() + it.duration, it.downloadServer)
    }
    val selected = getSelectRecord(start, end)
    return if (selected != null && selected.startsAt() > covering.startsAt()) {
        ArchiveRecord(selected.startsAt(), selected.startsAt() + selected.duration, selected.downloadServer)
    } else {
        ArchiveRecord(start, covering.startsAt() + covering.duration, covering.downloadServer)
    }
}
