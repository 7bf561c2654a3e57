/*
 * Wraps an upstream flow so each collection routes values through BooleanFilterCollector, which
 * forwards them only while the node is added.
 */
package com.arcsoft.privarex.account.node

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BooleanFilterFlow<T>(
    private val upstream: Flow<T>,
    private val node: NormalLoginViewNode
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        upstream.collect(BooleanFilterCollector(collector, node))
    }
}
