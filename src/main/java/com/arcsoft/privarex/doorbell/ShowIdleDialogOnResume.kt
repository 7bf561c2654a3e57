/*
 * Wraps showIdleDialog as a no-argument function bound to the given activity.
 */
package com.arcsoft.privarex.doorbell

internal class ShowIdleDialogOnResume(private val activity: DoorbellCallActivity) : () -> Unit {
    override fun invoke() {
        activity.showIdleDialog()
    }
}
