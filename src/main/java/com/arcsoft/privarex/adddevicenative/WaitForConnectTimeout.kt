/*
 * Waits 30 seconds, then reports false to the callback unless cancelled first.
 */
package com.arcsoft.privarex.adddevicenative

import kotlinx.coroutines.delay

suspend fun waitForConnectTimeout(callback: (result: Boolean) -> Unit) {
    delay(30 * 1000L)
    callback(false)
}
