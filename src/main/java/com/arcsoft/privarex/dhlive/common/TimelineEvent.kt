/*
 * What a timeline change carries with its TimelineEventType: the time it names (a date, a play
 * position or a scroll state), whether the timeline should jump to the playing point, and whether
 * the play mode (live or recorded) changed with it.
 */
package com.arcsoft.privarex.dhlive.common

data class TimelineEvent(
    val time: Long = 0,
    val toPlay: Boolean = false,
    val isPlayModeChanged: Boolean = false,
)
