package com.arcsoft.closeli.dhmain2.eventmessage.detail

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// Runs the action after the delay unless the launched coroutine was cancelled meanwhile.
fun CoroutineScope.hideControllerBarAfter(delayMillis: Long, action: () -> Unit){
    // The Job is discarded; only cancelling the scope stops the pending action.
    launch {
        delay(delayMillis)
        if (isActive) {
            action()
        }
    }
}
