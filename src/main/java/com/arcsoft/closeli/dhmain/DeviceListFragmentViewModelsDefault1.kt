/*
 * Zero-argument function that returns the fragment it holds, the same instance on each call.
 */
package com.arcsoft.closeli.dhmain

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class DeviceListFragmentViewModelsDefault1(private val fragment: Fragment) : Lambda<Fragment>(0),
    Function0<Fragment> {
    override fun invoke(): Fragment {
        return this.fragment
    }
}
