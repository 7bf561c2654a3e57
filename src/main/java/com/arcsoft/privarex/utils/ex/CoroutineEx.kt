package com.arcsoft.privarex.utils.ex

import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

private const val TAG = "CoroutineEx"

/**
 * Returns the value of the first deferred to complete; a deferred that fails is ignored through
 * runCatching, unless every one fails: then the last failure is thrown.
 */
suspend fun <T> awaitAny(vararg deferreds: Deferred<T>): T = coroutineScope {
    val completion = CompletableDeferred<T>()
    val left = AtomicInteger(deferreds.size)

    deferreds.forEach {
        launch {
            runCatching {
                // Only the first complete call takes effect; later values are dropped.
                completion.complete(it.await())
                this@coroutineScope.coroutineContext.cancelChildren()
            }.onFailure { e ->
                if (left.decrementAndGet() == 0) completion.completeExceptionally(e)
            }
        }
    }

    return@coroutineScope completion.await()
}

suspend fun <T> awaitAnyNotNull(vararg deferreds: Deferred<T?>): T = coroutineScope {
    val completion = CompletableDeferred<T>()
    val left = AtomicInteger(deferreds.size)

    deferreds.forEach { deferred ->
        launch {
            runCatching {
                Logger2.info(TAG, "awaitAnyNotNull- wait $deferred start")
                // A null result is skipped, so only a non-null value can end the wait (or
                // NoSuchElementException, once every deferred gave null or failed); failures are
                // logged.
                deferred.await()?.let {
                    Logger2.info(TAG, "awaitAnyNotNull- wait $deferred result=$it")
                    completion.complete(it)
                    this@coroutineScope.coroutineContext.cancelChildren()
                }
            }.onFailure {
                Logger2.error(TAG, "awaitAnyNotNull- error", it)
            }.getOrNull() ?: run {
                if (left.decrementAndGet() == 0) {
                    completion.completeExceptionally(NoSuchElementException("awaitAnyNotNull- no value"))
                }
            }
        }
    }

    completion.await().also {
        Logger2.info(TAG, "awaitAnyNotNull- finish")
    }
}
