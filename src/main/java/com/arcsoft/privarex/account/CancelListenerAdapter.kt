/*
 * Adapts a Kotlin lambda to `DialogInterface.OnCancelListener` and forwards each cancel event to
 * it.
 */
package com.arcsoft.privarex.account

import android.content.DialogInterface

internal class CancelListenerAdapter(
    private val function: (DialogInterface) -> Unit
) : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface) {
        function.invoke(di)
    }
}
