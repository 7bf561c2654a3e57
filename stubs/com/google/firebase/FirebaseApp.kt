/*
 * Stand-in for Firebase's app object (firebase-common), which needs the app's Google services
 * config and network to run: initializeApp keeps the context and reports that it ran.
 */
package com.google.firebase

import android.content.Context
import android.util.Log

class FirebaseApp private constructor(val applicationContext: Context) {
    companion object {
        private var defaultApp: FirebaseApp? = null

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? {
            Log.i("FirebaseApp", "initializeApp (stand-in: nothing is sent)")
            return defaultApp ?: FirebaseApp(context.applicationContext).also { defaultApp = it }
        }

        @JvmStatic
        fun getInstance(): FirebaseApp =
            defaultApp ?: throw IllegalStateException("Default FirebaseApp is not initialized in this process")
    }
}

/** Entry point of the Kotlin extensions, such as Firebase.crashlytics. */
object Firebase
