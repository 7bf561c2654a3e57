package com.arcsoft.privarex.utils.coroutine

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Receives the exceptions that the app's coroutines do not catch: it logs them, so that one failed
 * job does not end the process.
 */
object GlobalCoroutineExceptionHandler :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    private const val TAG = "GlobalCoroutine"

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(TAG, "uncaught in $context", exception)
    }
}

/** App-wide scope on the main thread, for work that outlives a screen. */
val globalMainScope: CoroutineScope =
    CoroutineScope(SupervisorJob() + GlobalDispatchers.Main + GlobalCoroutineExceptionHandler)

/** App-wide scope on the IO dispatcher, for work that outlives a screen. */
val globalIOScope: CoroutineScope =
    CoroutineScope(SupervisorJob() + GlobalDispatchers.IO + GlobalCoroutineExceptionHandler)

/** Runs [block] on the main thread, later (posted), whatever thread calls it. */
fun runOnMainThread(block: () -> Unit) {
    globalMainScope.launch { block() }
}
