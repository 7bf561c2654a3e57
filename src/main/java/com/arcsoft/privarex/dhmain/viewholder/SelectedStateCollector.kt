/*
 * Turns each String emission into a call to refreshSelectedState on the main dispatcher.
 */
package com.arcsoft.privarex.dhmain.viewholder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class SelectedStateCollector(
    private val refreshSelectedState: () -> Unit,
) : FlowCollector<String> {
    /**
     * The emitted string itself is ignored; any value, including an empty one, triggers the
     * refresh.
     */
    override suspend fun emit(value: String) = withContext(Dispatchers.Main) {
        refreshSelectedState()
    }
}
