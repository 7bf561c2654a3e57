package tracker

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Keeps which of the app's activities are started and which one is in front, as the activities
 * report it from their lifecycle callbacks.
 */
class ActivityStateTracker private constructor() {
    private val started = LinkedHashSet<String>()
    private var resumed: WeakReference<Activity>? = null

    fun onActivityStarted(activity: Activity) {
        started.add(key(activity))
    }

    fun onActivityResumed(activity: Activity) {
        started.add(key(activity))
        resumed = WeakReference(activity)
    }

    fun onActivityPaused(activity: Activity) {
        if (resumed?.get() === activity) resumed = null
    }

    fun onActivityStopped(activity: Activity) {
        started.remove(key(activity))
    }

    /** The activity in front, or null while none is resumed. */
    fun getResumedActivity(): Activity? = resumed?.get()

    /** True while at least one tracked activity is started. */
    fun isForeground(): Boolean = started.isNotEmpty()

    private fun key(activity: Activity) = activity.javaClass.name + "@" + System.identityHashCode(activity)

    companion object {
        private val instance = ActivityStateTracker()

        @JvmStatic
        fun getInstance(): ActivityStateTracker = instance
    }
}
