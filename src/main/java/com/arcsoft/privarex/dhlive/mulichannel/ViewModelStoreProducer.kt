/*
 * Returns the activity's own ViewModelStore when invoked, so ViewModels kept in it share that
 * activity's scope.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/** The [kotlin.jvm.functions.Function0] used to create [ViewModelStore]. */
class ViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
