package com.arcsoft.closeli.cloud

import com.arcsoft.closeli.data.SimpleEventInfo
import com.privarex.devicecomponents.CameraInfo
import com.v2.cldevicedata.protocol.DataCallback
import com.v2.cldevicedata.protocol.IDeviceData
import com.v2.clhttpclient.api.model.TimelineClipResult

/**
 * Saves a range of a camera's cloud recording as a clip of the cloud album, on its own thread;
 * [callback] gets 0 and the clip when it was made, else the error code (and no clip), with the
 * task's type.
 */
class TimeLineMakeClipTask(
    private val type: String,
    private val deviceData: IDeviceData,
    private val info: SimpleEventInfo,
    private val cameraInfo: CameraInfo,
    private val callback: (code: Int, type: String, clip: TimelineClipResult?) -> Unit,
) : Thread("TimeLineMakeClipTask") {
    override fun run() {
        deviceData.makeClip(
            cameraInfo.getChannelId(false), info.srcId, info.startTime, info.endTime, false, info.title,
            false, 0, object : DataCallback<TimelineClipResult> {
                override fun onDataChanged(data: TimelineClipResult?) = callback(0, type, data)

                override fun onDataError(errorKey: Int) = callback(errorKey, type, null)

                override fun isContinue(): Boolean = false

                override fun getPageSize(): Int = 1

                override fun onDataComplete(afterKey: Long, localKey: Long) {}
            })
    }
}
