/*
 * Tracks whether the app is in the foreground from lifecycle callbacks and reports each resume and
 * pause as an active-status event through CLGPManager. A single shared instance comes from get();
 * toThirdAdsPage, when true, tags the events sent and is cleared on resume.
 */
package com.arcsoft.closeli

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPAppLifecycleProperty
import com.v2.clsdk.common.Logger2

class ApplicationObserver : LifecycleEventObserver {
    companion object {
        private const val TAG = "ApplicationObserver"

        /**
         * The getter creates the instance on first access, so the !! in get never meets null.
         */
        private var instance: ApplicationObserver? = null
            get() {
                if (field == null) {
                    field = ApplicationObserver()
                }
                return field
            }

        fun get(): ApplicationObserver {
            return instance!!
        }
    }

    /**
     * Starts as DESTROYED, so isAppForeground returns false until the first callback arrives.
     */
    private var currentState = Lifecycle.State.DESTROYED

    var toThirdAdsPage = false //是否打开广告

    private fun CLGAppActiveStatusEvent(type: Int) {
        // The second field carries the type as text only while the flag is set, e.g. a pause with
        // the flag true sends (1, "1").
        val params = CLGPAppLifecycleProperty(type, if(toThirdAdsPage)"$type" else null)
        CLGPManager.getInstance().send("eventLog", params, "APPLiveCycle", "APPActiveStatus", "Event")
    }

    fun isAppForeground(): Boolean {
        return currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        currentState = source.lifecycle.currentState
        Logger2.debug(TAG, "onStateChanged event=$event, state=$currentState")
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                CLGAppActiveStatusEvent(0)
                // Cleared after sending, so the resume that comes back from the ad page is still
                // tagged.
                toThirdAdsPage = false
            }
            Lifecycle.Event.ON_PAUSE -> {
                CLGAppActiveStatusEvent(1)
            }
            else -> {}
        }
    }
}
