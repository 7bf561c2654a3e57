/*
 * Exposes the activity's ViewModelStore as a function, reading the store on every call rather than
 * once at construction.
 */
package com.arcsoft.privarex.dhlive

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class VideoTalkActivityViewModelStoreProvider(private val activity: ComponentActivity) :
    () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }

}
