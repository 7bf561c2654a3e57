package com.arcsoft.privarex.utils

import com.v2.clsdk.common.Logger2

class CLUncaughtExceptionHandler(
    val onError: ((thread: Thread, throwable: Throwable) -> Unit)? = null
) : Thread.UncaughtExceptionHandler {

    /**
     * Logs the thread and throwable at error level and does nothing more.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        Logger2.error(TAG, "CLUncaughtExceptionHandler#uncaughtException- at $t", e)
    }

    companion object {
        private const val TAG = "CLUncaughtExceptionHandler"
    }
}
