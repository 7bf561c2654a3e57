/*
 * Lets callers pass a block that runs on the UI thread with the activity as its receiver.
 */
package com.arcsoft.privarex.utils.ex

import android.app.Activity

fun Activity.runOnUiThread(block: Activity.() -> Unit) {
    runOnUiThread { this.block() }
}
