/*
 * Function object that returns the activity's default ViewModel factory each time it is invoked.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
