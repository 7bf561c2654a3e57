/*
 * Adapts a Kotlin lambda to `DialogInterface.OnDismissListener` and forwards each dismiss event to
 * it.
 */
package com.arcsoft.privarex.account

import android.content.DialogInterface

internal class DismissListenerAdapter(
    private val function: (DialogInterface) -> Unit
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        function.invoke(di)
    }
}
