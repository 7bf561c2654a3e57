/*
 * Takes deferred fragment-resume cache events and forwards only the newest one to
 * notifyDeviceChange with the CACHE source.
 */
package com.arcsoft.closeli.dhmain

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.delay
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.CameraListSource
import com.v2.clsdk.common.Logger2

suspend fun DeviceListViewModel.onFragmentResumeEnd(eventsToProcess: List<Pair<FragmentActivity, List<CameraInfo>>>) {
    delay(100)
    //延迟100ms后，处理最后一个CACHE事件。
    val pair = eventsToProcess.last()
    val activity = pair.first
    val cacheCameraInfos = pair.second
    Logger2.highlight("DeviceListViewModel", "【DevList】✅ 开始处理延迟的CACHE事件")
    notifyDeviceChange(activity, cacheCameraInfos, CameraListSource.CACHE)
}
