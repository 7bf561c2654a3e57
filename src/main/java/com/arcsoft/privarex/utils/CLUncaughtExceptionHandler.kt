package com.arcsoft.privarex.utils

import com.v2.clsdk.common.Logger2

class CLUncaughtExceptionHandler(
    val onError: ((thread: Thread, throwable: Throwable) -> Unit)? = null
) : Thread.UncaughtExceptionHandler {

    /**
     * Logs the thread and throwable at error level, then passes them to [onError] if one was supplied.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        Logger2.error(TAG, "CLUncaughtExceptionHandler#uncaughtException- at $t", e)
        onError?.invoke(t, e)
    }

    companion object {
        private const val TAG = "CLUncaughtExceptionHandler"
    }
}
