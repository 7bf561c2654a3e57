/*
 * Produces the CreationExtras for creating a view model, using the optional producer first and the
 * activity's default extras as the fallback.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ScreenDevicePlayerViewModelExtras(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity,
): () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The fallback applies both when no producer is given and when the producer returns null.
        return (extrasProducer?.invoke())?: activity.defaultViewModelCreationExtras
    }
}
