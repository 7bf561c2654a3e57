/*
 * Invokes a suspending function that returns a Job and discards that Job without joining it.
 */
package com.arcsoft.privarex.dhmain

import kotlinx.coroutines.Job

suspend fun runAdsFunction(
    adsFunction: suspend () -> Job
) {
    adsFunction.invoke()
}
