/*
 * Runs awaitAny and awaitAnyNotNull inside runBlocking on deferreds that answer late, never, with
 * null or with an exception. Each call is wrapped in withTimeout, so a wait that never ends fails
 * the test instead of hanging it.
 */
package com.arcsoft.privarex.utils.ex

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

/** The first of several answers, as awaitAny and awaitAnyNotNull give it. */
@RunWith(RobolectricTestRunner::class)
class CoroutineExTest {

    @Test
    fun theFastAnswerComesWithoutWaitingForTheSlowOne() = runBlocking {
        val slow = CompletableDeferred<String?>() // never answers
        val fast = async { delay(10); "fast" }
        // The argument order is swapped between the two calls, so the result does not depend on
        // which deferred comes first.
        assertEquals("fast", withTimeout(2_000) { awaitAny(fast, slow) })
        assertEquals("fast", withTimeout(2_000) { awaitAnyNotNull(slow, fast) })
    }

    @Test
    fun whenNoneAnswersTheWaitEndsWithAFailure() = runBlocking {
        val failed = CompletableDeferred<String?>().apply { completeExceptionally(IOException("off")) }
        val empty = CompletableDeferred<String?>().apply { complete(null) }
        // With only failed deferreds, awaitAny ends with their IOException rather than a value.
        val any = runCatching { withTimeout(2_000) { awaitAny(failed, failed) } }.exceptionOrNull()
        assertTrue(any is IOException)
        // A null answer and a failure leave awaitAnyNotNull nothing to return, and it throws
        // NoSuchElementException.
        val notNull = runCatching { withTimeout(2_000) { awaitAnyNotNull(empty, failed) } }.exceptionOrNull()
        assertTrue(notNull is NoSuchElementException)
    }
}
