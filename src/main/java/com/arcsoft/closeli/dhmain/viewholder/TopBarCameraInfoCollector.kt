/*
 * Refreshes the binder's service resources on the main dispatcher whenever a camera info update
 * arrives.
 */
package com.arcsoft.closeli.dhmain.viewholder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.privarex.devicecomponents.CameraInfo

import kotlinx.coroutines.flow.FlowCollector

/**
 * 收到设备信息 [CameraInfo] 更新后，在主线程刷新服务资源
 * @property binder DeviceCommonViewBinder
 */
internal class TopBarCameraInfoCollector constructor(val binder: DeviceCommonViewBinder) : FlowCollector<CameraInfo> {


    override suspend fun emit(value: CameraInfo) {
        // The emitted CameraInfo is not passed on. emit waits until refreshServiceRes has run on
        // the main thread.
        withContext(Dispatchers.Main) {
            binder.refreshServiceRes()
        }
    }
}
