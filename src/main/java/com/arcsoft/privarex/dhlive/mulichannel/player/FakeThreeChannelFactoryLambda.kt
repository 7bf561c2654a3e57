/*
 * Zero-argument function that hands back the activity's default ViewModelProvider.Factory wherever
 * a factory-producing function is expected.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class FakeThreeChannelFactoryLambda(private val activity: ComponentActivity) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
