/*
 * Supplies ViewModel creation extras: the given producer's result when that result is non-null,
 * else the activity's default extras.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class MultiChannelPlayerControllerExtrasProducer(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }

}
