/*
 * Wraps a Kotlin function as a LiveData Observer and passes each changed value straight to it,
 * null included. Equality and hash code are taken from the wrapped function, so two wrappers
 * around one function compare equal.
 */
package com.arcsoft.closeli.dhmain

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class DeviceListFragmentObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun onChanged(value: Any?) {
        function(value)
    }

    // Two observers are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        // Only another Observer that also exposes a function delegate can match; any other object,
        // null included, is unequal.
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
