/*
 * Routes crash reporting to Firebase Crashlytics; init starts Firebase and enables collection, and
 * it must run before the other methods touch Firebase.crashlytics.
 */
package com.arcsoft.closeli

import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.crashlytics
import com.v2.clsdk.common.Logger2
import crash.CrashReporter

object CrashReport : CrashReporter {
    private val TAG = "CrashReport"

    override  fun init() {
        FirebaseApp.initializeApp(IPCamApplication.getContext())
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
    }

    override fun updateUserId(userId: String) {
        Firebase.crashlytics.setUserId(userId)
    }

    /**
     * Empty body, so the device id is never forwarded.
     */
    override fun updateUniqueId(deviceId: String) {
    }

    override fun postCatchedException(throwable: Throwable) {
        Logger2.error(TAG, "Crash info is $throwable")
        // Recorded as a non-fatal report in addition to the local log.
        Firebase.crashlytics.recordException(throwable)
    }

    /** Throws at once, so that the crash reporter's handling of an uncaught crash can be tried. */
    fun testCrash() {
        throw RuntimeException("Test Crash")
    }
}
