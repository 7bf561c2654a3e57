/*
 * Clears the manager at once, then stops it on a background executor.
 */
package com.arcsoft.privarex.utils.ex

import com.v2.clsdk.ap.APManager
import executor.BackgroundExecutor

fun APManager.safeClear() {
    clear()
    BackgroundExecutor.getInstance().execute {
        stop()
    }
}
