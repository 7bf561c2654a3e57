package com.arcsoft.closeli.utils.ex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

/**
 * Counts down from total to 0, one a second, in the scope: onTick gets the seconds left (total
 * first), onFinish runs when 0 was reached or the scope ended.
 */
fun countDownByFlow(
    total: Int,
    scope: CoroutineScope,
    onTick: (Int) -> Unit,
    onFinish: (() -> Unit)? = null
): Job = flow {
    for (left in total downTo 0) {
        emit(left)
        if (left > 0) delay(1000)
    }
}.flowOn(Dispatchers.Default)
    .onEach { onTick(it) }
    .onCompletion { onFinish?.invoke() }
    .launchIn(scope)
