/*
 * Wraps an availability event flow so that each collection reaches its collector through a
 * TopBarAllowChangeFilterCollector bound to this binder.
 */
package com.arcsoft.closeli.dhmain.viewholder

import com.arcsoft.closeli.servicepackage.ServicePackageManager.BaseCloudAllowChangeEvent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TopBarAllowChangeFilterFlow(
    val upstream: Flow<BaseCloudAllowChangeEvent>,
    val binder: DeviceCommonViewBinder
) : Flow<BaseCloudAllowChangeEvent> {

    override suspend fun collect(collector: FlowCollector<BaseCloudAllowChangeEvent>) {
        // Each collect call creates its own filter and collects upstream again.
        upstream.collect(TopBarAllowChangeFilterCollector(collector, binder))
    }
}
