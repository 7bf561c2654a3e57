/*
 * Returns the activity's ViewModelStore on each call, so ViewModels resolved through it are stored
 * with that activity.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelsDefaultStoreLambda(
    private val componentActivity: ComponentActivity
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return componentActivity.viewModelStore
    }
}
