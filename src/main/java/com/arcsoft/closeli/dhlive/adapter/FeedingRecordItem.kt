package com.arcsoft.closeli.dhlive.adapter

import com.arcsoft.closeli.R

/**
 * One feeding event of a pet feeder as the feeding-record list shows it: the time (HH:mm), what
 * happened, the feeder's event type (491 dispensed, 492 to 494 food short, stuck or blocked), the
 * portions fed and when it happened. FeedingScheduleAdapter shows the time as timeText, the
 * description as statusText and petImageRes as the picture of a row whose type it doesn't know.
 */
data class FeedingRecordItem(
    val plannedTime: String,
    val description: String,
    val eventType: Int = 0,
    val feedNum: Int = 0,
    val timestamp: Long = 0L,
    val petImageRes: Int = R.mipmap.pet_feeding_image_hava_food
) {
    val timeText: String get() = plannedTime
    val statusText: String get() = description
}
