/*
 * Serves as the per-collection gate that TopBarFilterFlow puts between the upstream CameraInfo
 * flow and the caller's collector.
 */
package com.arcsoft.closeli.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo

import kotlinx.coroutines.flow.FlowCollector

/**
 * 设备信息更新事件过滤：只转发 srcId 与当前设备相同且 checkTag 通过的事件
 */
internal class TopBarFilterCollector<T : CameraInfo>(
    val downstream: FlowCollector<T>,
    val binder: DeviceCommonViewBinder
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Matching is by srcId equality, so any CameraInfo instance for the same device passes.
        // checkTag is called only after the ids match.
        if (value.srcId == binder.cameraInfo.srcId && binder.checkTag()) {
            downstream.emit(value)
        }
    }
}
