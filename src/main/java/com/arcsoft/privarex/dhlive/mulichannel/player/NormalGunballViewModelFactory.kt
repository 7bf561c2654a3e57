/*
 * Provides the activity's default ViewModelProvider.Factory as a no-argument function, reading it
 * on each call rather than caching it.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class NormalGunballViewModelFactory(private val activity: ComponentActivity): () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
