/*
 * Returns the activity's ViewModelStore when invoked, so the store is read only at call time.
 */
package com.arcsoft.closeli.timealbum

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
