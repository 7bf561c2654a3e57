/*
 * Forwards a pair downstream only when its camera's channel number and source id both equal those
 * of the fragment's current camera.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveFragment
import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector

class TabEventFilterCollector<T>(
    private val downstream: FlowCollector<T>,
    private val fragment: MultiChannelLiveFragment // 外部实例
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val pair = value as Pair<CameraInfo, String>
        // If the fragment has no camera info, a pair passes only when its own channelNo and srcId
        // are null.
        if (pair.first.channelNo == fragment.mCameraInfo?.channelNo && pair.first.srcId == fragment.mCameraInfo?.srcId) {
            downstream.emit(value)
        }
    }

}
