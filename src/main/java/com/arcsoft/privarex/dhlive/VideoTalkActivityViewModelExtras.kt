/*
 * Supplies CreationExtras for a ViewModel lookup, using the caller's producer first and the
 * activity's defaults otherwise.
 */
package com.arcsoft.privarex.dhlive

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class VideoTalkActivityViewModelExtras(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) :
    () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Falls back to the defaults both when no producer is given and when the producer returns
        // null.
        return extrasProducer?.invoke()
            ?: activity.defaultViewModelCreationExtras
    }

}
