package com.arcsoft.closeli.statistic

import android.os.Process
import android.os.SystemClock
import app.analytics.Analytics

/**
 * Times how long the app takes to reach a point (the first thumbnail of the device list, a
 * timeline drawn): each call reports the time since the app's process started.
 */
object UmengDurationUtils {

    enum class EventType { GetFirstThumbnail, RenderTimeline }

    @JvmStatic
    fun logTimedEvent(type: EventType) {
        val duration = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()
        Analytics.getInstance().logEvent("duration", type.name, null, duration)
    }
}
