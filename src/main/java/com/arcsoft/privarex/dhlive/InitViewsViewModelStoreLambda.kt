/*
 * Supplies the activity's view-model store through a zero-argument function, reading it from the
 * activity on every invoke.
 */
package com.arcsoft.privarex.dhlive

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class InitViewsViewModelStoreLambda(
    private val activity: ComponentActivity
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
