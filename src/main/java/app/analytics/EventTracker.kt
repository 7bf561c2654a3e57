package app.analytics

import android.content.Context

/** Counts what the user does (a menu opened, a snapshot taken): each event goes to [Analytics]. */
class EventTracker private constructor() {

    fun onEvent(context: Context?, eventId: String) {
        Analytics.getInstance().logEvent("track", eventId, null, 1)
    }

    companion object {
        private val INSTANCE = EventTracker()

        @JvmStatic
        fun getInstance(): EventTracker = INSTANCE
    }
}
