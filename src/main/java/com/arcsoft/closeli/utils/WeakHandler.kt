package com.arcsoft.closeli.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * A main-thread Handler that holds its callback weakly, so that a message still queued doesn't
 * keep the screen or presenter that owns the callback alive. Messages that arrive after the
 * callback is gone are dropped.
 */
class WeakHandler(callback: Callback, looper: Looper = Looper.getMainLooper()) : Handler(looper) {

    private val callbackRef = WeakReference(callback)

    override fun handleMessage(msg: Message) {
        callbackRef.get()?.handleMessage(msg)
    }
}
