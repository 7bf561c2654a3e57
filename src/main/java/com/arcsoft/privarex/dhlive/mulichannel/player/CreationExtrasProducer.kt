/*
 * Lazily supplies ViewModel creation extras: the producer given by the caller wins when present;
 * otherwise the activity's default extras are returned on each call.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProducer(
    private val extrasProducer: Function0<CreationExtras>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
