/*
 * Exposes the activity's ViewModelStore as a no-argument function, reading the property on every
 * call.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class NormalGunballViewModelStore(private val activity: ComponentActivity): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
