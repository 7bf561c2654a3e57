/*
 * Returns the activity's default ViewModelProvider.Factory, reading it from the activity on every
 * invocation rather than at construction.
 */
package com.arcsoft.privarex.doorbell

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityDefaultFactory(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
