package com.arcsoft.privarex.account.node

import kotlinx.coroutines.flow.FlowCollector

// Passes values on only while the node is added to its activity.
internal class BooleanFilterCollector<T>(
    private val downstream: FlowCollector<T>,
    private val node: NormalLoginViewNode
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast throws for a null or non-Boolean value before the isAdded check runs.
        val result = value as Boolean

        if (node.isAdded) {
            downstream.emit(value)
        }
    }
}
