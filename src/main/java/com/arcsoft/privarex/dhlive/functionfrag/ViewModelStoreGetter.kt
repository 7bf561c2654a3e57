/*
 * Exposes the activity's ViewModelStore as a function object, fetched on each invoke.
 */
package com.arcsoft.privarex.dhlive.functionfrag

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreGetter(private val activity: ComponentActivity)
    : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
