package com.arcsoft.privarex.account.node

import com.arcsoft.closeli.CountryData

import kotlinx.coroutines.flow.FlowCollector

// Passes values on only while the node is added to its activity.
internal class CountryDataFilterCollector<T>(
    private val downstream: FlowCollector<T>,
    private val node: NormalLoginViewNode
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Null passes this cast, but any other non-CountryData value throws before the isAdded
        // check.
        val result = value as CountryData?

        if (node.isAdded) {
            downstream.emit(value)
        }
    }
}
