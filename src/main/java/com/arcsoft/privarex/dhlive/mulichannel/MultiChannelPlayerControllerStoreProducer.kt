/*
 * Returns the activity's ViewModelStore on each call, so ViewModels obtained through it are scoped
 * to that activity.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class MultiChannelPlayerControllerStoreProducer(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }

}
