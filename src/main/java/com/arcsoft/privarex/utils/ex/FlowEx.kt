package com.arcsoft.privarex.utils.ex

import com.arcsoft.privarex.utils.coroutine.globalMainScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Collects this flow in [scope] (on [context] if given) until the scope ends; returns the job. */
fun <T> Flow<T>.collect(
    scope: CoroutineScope,
    context: CoroutineContext = EmptyCoroutineContext,
    collector: FlowCollector<T>
): Job = scope.launch(context) { collect(collector) }

/** The same with the flow named first, as collect(flow, scope) { ... }. */
@JvmName("collectFlow")
fun <T> collect(
    flow: Flow<T>,
    scope: CoroutineScope,
    context: CoroutineContext = EmptyCoroutineContext,
    collector: FlowCollector<T>
): Job = flow.collect(scope, context, collector)

/**
 * Emits [value] from code that is not suspended: at once when the flow has room, else from a
 * coroutine that waits for the collectors. With a [context] (such as a dispatcher) the value is
 * emitted from a coroutine in that context.
 */
fun <T> MutableSharedFlow<T>.emitBy(value: T, context: CoroutineContext = EmptyCoroutineContext) {
    if (context != EmptyCoroutineContext) {
        globalMainScope.launch(context) { emit(value) }
    } else if (!tryEmit(value)) {
        globalMainScope.launch(start = CoroutineStart.UNDISPATCHED) { emit(value) }
    }
}

/** Emits [value] from a coroutine of [scope], so the caller need not be suspended. */
fun <T> MutableSharedFlow<T>.emitIn(value: T, scope: CoroutineScope): Job = scope.launch { emit(value) }
