package com.arcsoft.closeli.timealbum

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend inline fun CoroutineScope.hideControllerBarAfterDelay(
    delayMillis: Long,
    crossinline action: () -> Unit
) {
    // If the coroutine is cancelled during the wait, this throws, so action never runs.
    delay(delayMillis)
    // Check if the coroutine is still active before calling action,
    // 延迟结束后检查 Coroutine 是否处于活动状态，再调用回调
    if (isActive) {
        action()
    }
}
