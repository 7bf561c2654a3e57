/*
 * Reads the activity's ViewModelStore each time it is invoked instead of holding it from
 * construction.
 */
package com.arcsoft.privarex.doorbell

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStore(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
