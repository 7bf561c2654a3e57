/*
 * Kinds of timeline change events, such as date changes, scrolling and reset.
 */
package com.arcsoft.privarex.dhlive.common

enum class TimelineEventType {
    Normal,
    DateChanged,
    ScrollStateChanged,
    ScrollToEnd,
    Reset,
}
