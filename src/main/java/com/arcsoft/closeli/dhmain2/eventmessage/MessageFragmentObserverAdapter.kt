/*
 * Wraps a function as a LiveData Observer that calls it with each changed value. Equality and
 * hashing are passed on to the wrapped function.
 */
package com.arcsoft.closeli.dhmain2.eventmessage

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

class MessageFragmentObserverAdapter<T>(
    private val function: Function1<T, Unit>
): Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter with an equal delegate counts as equal,
        // whatever its class.
        if (other !is Observer<*> || other !is FunctionAdapter) return false
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
