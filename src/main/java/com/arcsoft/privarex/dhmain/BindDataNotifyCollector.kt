/*
 * Collects adapter-refresh events from a flow, logs each one, and calls the fragment's
 * notifyAdapter on the main dispatcher.
 */
package com.arcsoft.privarex.dhmain

import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import com.arcsoft.closeli.dhmain.DeviceListFragment

/**
 * 收集 notifyAdapterEvent，在主线程刷新列表
 */
internal class BindDataNotifyCollector<T>(private val fragment: DeviceListFragment) : FlowCollector<Triple<List<String>?, Long, Boolean>> {

    /**
     * Each triple holds a nullable source id list, a timestamp and a force flag; a null list is
     * logged with size null.
     */
    override suspend fun emit(value: Triple<List<String>?, Long, Boolean>) {

        Logger2.info(
            "DeviceListFragment",
            "【DevList】📨 收到 notifyAdapterEvent: " +
                    "srcIdList.size=${value.first?.size}, " +
                    "force=${value.third}, timestamp=${value.second}"
        )
        Logger2.trace("DeviceListFragment", "DeviceListFragment#bindData- collect notifyAdapterEvent")

        // The dispatcher switch keeps view updates on the main thread whatever thread the flow
        // emits on, and emit does not return until notifyAdapter finishes.
        withContext(Dispatchers.Main) {
            fragment.notifyAdapter(value.first, value.second, value.third)
        }
    }
}
