/*
 * Stand-in for Firebase Crashlytics, which reports to a server that can't be reached here: it
 * keeps the collection switch and the user id and writes each report to the log.
 */
package com.google.firebase.crashlytics

import android.util.Log
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp

class FirebaseCrashlytics private constructor() {
    var collectionEnabled = false
        private set
    var userId: String? = null
        private set

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun setUserId(identifier: String) {
        userId = identifier
    }

    fun recordException(throwable: Throwable) {
        if (collectionEnabled) Log.w("FirebaseCrashlytics", "non-fatal report (stand-in, not sent), user=$userId", throwable)
    }

    companion object {
        private val crashlytics by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics {
            FirebaseApp.getInstance()
            return crashlytics
        }
    }
}

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()
