/*
 * Supplies CreationExtras for a ViewModel lookup. It uses the producer's result when a producer is
 * given and otherwise the activity's default extras. Since the producer returns a non-null value,
 * the fallback applies only when no producer is passed.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelsDefaultExtrasLambda(
    private val extrasProducer: Function0<CreationExtras>?,
    private val componentActivity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val extras = extrasProducer?.invoke()
        return extras ?: componentActivity.defaultViewModelCreationExtras
    }
}
