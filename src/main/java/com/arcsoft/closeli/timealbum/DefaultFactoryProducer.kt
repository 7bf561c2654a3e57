/*
 * Supplies the activity's default ViewModelProvider.Factory, read each time it is invoked.
 */
package com.arcsoft.closeli.timealbum

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProducer(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
