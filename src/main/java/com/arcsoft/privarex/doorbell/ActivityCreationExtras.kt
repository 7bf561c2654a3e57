/*
 * Supplies CreationExtras for a view model: the given producer's result if the producer exists and
 * returns non-null, otherwise the activity's defaults.
 */
package com.arcsoft.privarex.doorbell

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtras(private val extrasProducer: (() -> CreationExtras)?, private val activity: ComponentActivity) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        extrasProducer?.invoke()?.let {
            return it
        }
        return activity.defaultViewModelCreationExtras
    }
}
