/*
 * Calls the wrapped producer and casts the result to ViewModelStoreOwner; a result of any other
 * type throws ClassCastException.
 */
package com.arcsoft.closeli.dhmain

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class DeviceListFragmentViewModelsDefault2(private val ownerProducer: Function0<*>) :
    Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }
}
