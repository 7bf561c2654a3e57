/*
 * Supplies the CreationExtras for creating a view model, taking them from the given producer when
 * possible and otherwise from the activity's defaults.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class NormalGunballViewModelExtras(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity,
): () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The activity's defaults are also used when a producer exists but returns null.
        return (extrasProducer?.invoke())?: activity.defaultViewModelCreationExtras
    }
}
