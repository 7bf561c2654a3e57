package com.arcsoft.privarex.dhlive.mulichannel

/**
 * Timeline event kinds. Every value except Normal names one timeline change.
 */
enum class TimelineEventType{
    Normal,
    DateChanged,// 时间轴日期改变
    ScrollStateChanged, // 时间轴滑动
    ScrollToEnd,// 时间轴滑动到最后
    Reset,// 重置时间轴
}
