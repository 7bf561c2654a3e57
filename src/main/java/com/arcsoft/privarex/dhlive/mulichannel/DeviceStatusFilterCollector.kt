/*
 * Forwards each value downstream only if it is a Number whose Int form is zero or more; for
 * example, -1 is dropped and 0 passes.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import kotlinx.coroutines.flow.FlowCollector

class DeviceStatusFilterCollector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if ((value as Number).toInt() >= 0) {
            downstream.emit(value)
        }
    }
}
