package com.arcsoft.privarex.dhmain.viewholder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

/**
 * Collector used by initSiren: refreshes the siren on the main dispatcher for every emitted value.
 */
fun DeviceCommonViewBinder.tryToShowSiren(): FlowCollector<String> {
        return object : FlowCollector<String> {
            override suspend fun emit(value: String) {
                // The emitted value is unused. refreshSiren always runs on Main, whichever
                // dispatcher emits.
                withContext(Dispatchers.Main) {
                    refreshSiren()
                }
            }
        }
    }
