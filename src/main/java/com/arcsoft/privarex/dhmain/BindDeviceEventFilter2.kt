/*
 * Wraps an upstream flow of camera/Boolean pairs so collecting it yields only pairs whose camera
 * has a negative channelNo; BindDeviceEventFilter2Collector does the per-item test.
 */
package com.arcsoft.privarex.dhmain

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow过滤器 - 仅保留 pair.first.channelNo < 0 的事件
 */
class BindDeviceEventFilter2(
    private val upstream: Flow<Pair<CameraInfo, Boolean>>
) : Flow<Pair<CameraInfo, Boolean>> {
    override suspend fun collect(collector: FlowCollector<Pair<CameraInfo, Boolean>>) {
        upstream.collect(BindDeviceEventFilter2Collector(collector))
    }
}
