/*
 * Gates availability events between an upstream flow and a downstream collector, passing the
 * events that match in the same coroutine.
 */
package com.arcsoft.closeli.dhmain.viewholder

import com.arcsoft.closeli.servicepackage.ServicePackageManager.BaseCloudAllowChangeEvent

import kotlinx.coroutines.flow.FlowCollector

/**
 * 云套餐可用状态变化事件过滤：只转发当前设备且 checkTag 通过的事件
 */
internal class TopBarAllowChangeFilterCollector<T : BaseCloudAllowChangeEvent>(
    val downstream: FlowCollector<T>,
    val binder: DeviceCommonViewBinder
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // checkTag runs only after the device id matches, and its result at emit time decides
        // whether the event is forwarded.
        if (value.deviceId == binder.cameraInfo.srcId && binder.checkTag()) {
            downstream.emit(value)
        }
    }
}
