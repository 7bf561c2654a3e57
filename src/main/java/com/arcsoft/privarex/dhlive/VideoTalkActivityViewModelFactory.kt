/*
 * Wraps the activity's default ViewModelProvider.Factory as a function, for use wherever a
 * factory-producer lambda is expected.
 */
package com.arcsoft.privarex.dhlive

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class VideoTalkActivityViewModelFactory(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }

}
