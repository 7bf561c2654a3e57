/*
 * Wraps an upstream CameraInfo flow so collecting it yields only cameras with a negative
 * channelNo; BindDeviceEventFilter3Collector does the per-item test.
 */
package com.arcsoft.privarex.dhmain

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow过滤器 - 仅保留 cameraInfo.channelNo < 0 的事件
 */
class BindDeviceEventFilter3(
    private val upstream: Flow<CameraInfo>
) : Flow<CameraInfo> {
    override suspend fun collect(collector: FlowCollector<CameraInfo>) {
        upstream.collect(BindDeviceEventFilter3Collector(collector))
    }
}
