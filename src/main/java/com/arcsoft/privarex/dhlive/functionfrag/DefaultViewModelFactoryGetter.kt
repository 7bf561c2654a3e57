/*
 * Supplies the activity's default ViewModel factory as a function object, reading it on every
 * invoke.
 */
package com.arcsoft.privarex.dhlive.functionfrag

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryGetter(private val activity: ComponentActivity)
    : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
