/*
 * Returns the activity's default ViewModel factory whenever it is invoked as a function, reading
 * it from the activity at each call rather than storing it.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/** The [kotlin.jvm.functions.Function0] used to create a [ViewModelProvider.Factory]. */
class DefaultViewModelProviderFactoryProducer(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
