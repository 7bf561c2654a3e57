package com.arcsoft.closeli.oneclickcall.v1

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.WeakHashMap

/**
 * Knows the last lifecycle step of each living activity of the app, so that an incoming call can
 * tell whether the device's live page is already in front. The application registers it once.
 */
class LifecycleManager private constructor() {

    /** Null until init has registered the callbacks with the application. */
    var lifecycleCallbacks: Callbacks? = null
        private set

    fun init(application: Application) {
        if (lifecycleCallbacks != null) return
        lifecycleCallbacks = Callbacks().also { application.registerActivityLifecycleCallbacks(it) }
    }

    /** Each activity with the name of its last callback ("onActivityResumed", ...). */
    class Callbacks : Application.ActivityLifecycleCallbacks {
        val activityMap: MutableMap<Activity, String> = WeakHashMap()

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activityMap[activity] = "onActivityCreated"
        }

        override fun onActivityStarted(activity: Activity) {
            activityMap[activity] = "onActivityStarted"
        }

        override fun onActivityResumed(activity: Activity) {
            activityMap[activity] = "onActivityResumed"
        }

        override fun onActivityPaused(activity: Activity) {
            activityMap[activity] = "onActivityPaused"
        }

        override fun onActivityStopped(activity: Activity) {
            activityMap[activity] = "onActivityStopped"
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            activityMap.remove(activity)
        }
    }

    companion object {
        private val instance = LifecycleManager()

        @JvmStatic
        fun getInstance(): LifecycleManager = instance
    }
}
