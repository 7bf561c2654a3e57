/*
 * Uses the producer's extras when a producer is supplied. A null producer falls back to the
 * activity's default creation extras.
 */
package com.arcsoft.privarex.dhlive.functionfrag

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class DefaultCreationExtrasGetter(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
