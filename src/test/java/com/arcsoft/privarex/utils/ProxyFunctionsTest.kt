/*
 * Joins two IntSuppliers with proxyFunctions, where the first one throws, and checks the joined
 * result, how often the second runs and what reaches the error callback.
 */
package com.arcsoft.privarex.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.function.IntSupplier

/** One interface that forwards each call to several functions, as proxyFunctions makes it. */
@RunWith(RobolectricTestRunner::class)
class ProxyFunctionsTest {

    @Test
    fun aFailedFirstFunctionIsReportedAndGivesTheDefaultValue() {
        val errors = mutableListOf<Throwable>()
        var calls = 0
        val both = proxyFunctions(IntSupplier { error("off") }, IntSupplier { calls++; 2 }) { errors += it }
        // The failure gives 0, the second supplier still runs once, and its own 2 is not returned.
        assertEquals(0, both.asInt)
        assertEquals(1, calls)
        assertEquals("off", errors.single().message)
    }
}
