/*
 * Both arguments are ignored; each call returns the same layout given at construction.
 */
package com.arcsoft.closeli.dhmain

import kotlin.jvm.internal.Lambda

class DeviceListFragmentAddType5(private val layout: Int) : Lambda<Int>(2),
    Function2<Any, Int, Int> {
    override fun invoke(p0: Any, p1: Int): Int {
        return layout
    }
}
