/*
 * Zero-argument function that returns the activity's ViewModelStore, so ViewModels resolved
 * through it live as long as that store.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class FakeThreeChannelStoreLambda(private val activity: ComponentActivity) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
