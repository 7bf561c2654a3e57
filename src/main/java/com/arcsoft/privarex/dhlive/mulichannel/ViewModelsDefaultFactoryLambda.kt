/*
 * Supplies the activity's default ViewModelProvider.Factory, reading it from the activity on each
 * invoke rather than once at construction.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ViewModelsDefaultFactoryLambda(
    private val componentActivity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return componentActivity.defaultViewModelProviderFactory
    }
}
