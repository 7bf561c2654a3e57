/*
 * Wraps an upstream flow of camera/value pairs so collecting it yields only pairs whose camera has
 * a negative channelNo; BindDeviceEventFilter1Collector does the per-item test.
 */
package com.arcsoft.privarex.dhmain

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow过滤器 - 仅保留 pair.first.channelNo < 0 的事件
 */
class BindDeviceEventFilter1(
    private val upstream: Flow<Pair<CameraInfo, Any>>
) : Flow<Pair<CameraInfo, Any>> {
    override suspend fun collect(collector: FlowCollector<Pair<CameraInfo, Any>>) {
        upstream.collect(BindDeviceEventFilter1Collector(collector))
    }
}
