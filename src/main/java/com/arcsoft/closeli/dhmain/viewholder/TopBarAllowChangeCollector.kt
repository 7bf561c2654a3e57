/*
 * Handles cloud package availability events for one device row. Each event is logged with the
 * camera name and its allowed, activated and opened flags, and then the value-added service view
 * is rebuilt. Both steps run on the main dispatcher, so the view update happens on the UI thread
 * whatever context the upstream emits from.
 */
package com.arcsoft.closeli.dhmain.viewholder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.arcsoft.closeli.servicepackage.ServicePackageManager.BaseCloudAllowChangeEvent
import com.v2.clsdk.common.Logger2

import kotlinx.coroutines.flow.FlowCollector

/**
 * 云套餐可用状态变化的回调，在主线程打印日志并刷新增值服务视图
 */
internal class TopBarAllowChangeCollector(
    val binder: DeviceCommonViewBinder,
) : FlowCollector<BaseCloudAllowChangeEvent> {

    override suspend fun emit(value: BaseCloudAllowChangeEvent) {
        // withContext makes emit suspend until the log and the refresh are done, so the upstream
        // waits for each refresh before its next event.
        withContext(Dispatchers.Main) {
            Logger2.log("DeviceCommonViewBinder",
                    "DeviceCommonViewBinder#baseCloudAllowChangeEvent" +
                            "- " + binder.cameraInfo.name +
                            ", allowed=" + value.allowed +
                            ", activated=" + value.activated +
                            ", isOpened=" + value.isOpened
            )
            binder.updateValueAddServiceView()
        }
    }
}
