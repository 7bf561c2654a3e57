package debugdata

import com.arcsoft.closeli.Privarex
import com.privarex.devicecomponents.CameraInfo
import com.v2.cldevicedata.protocol.PagedDataCallback
import com.v2.cldevicedata.protocol.TimeRange
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.api.model.GetTimelineEventListV7Result
import com.v2.clsdk.common.Logger

/**
 * 消息列表数据：the events (messages) of a camera from at to at + duration, newest first, read page
 * by page from its cloud data, for the debug data upload (CloudBucketUploader).
 */
object CamMessageUtil {
    private const val TAG = "CamMessageUtil"
    private const val PAGE_SIZE = 50

    /** Runs on the caller's thread; an error of the cloud ends the list where it stands. */
    fun startProcess(cameraInfo: CameraInfo, at: Long, duration: Long): List<EventInfoV7> {
        val messages = ArrayList<EventInfoV7>()
        Privarex.getInstance().createDeviceData().getTimelineEventListV7(
            cameraInfo.srcId, TimeRange(at, at + duration), null,
            object : PagedDataCallback<GetTimelineEventListV7Result> {
                override fun onDataChanged(data: GetTimelineEventListV7Result) {
                    messages.addAll(data.data.list)
                }

                override fun onDataError(errorKey: Int) {
                    Logger.info(TAG, "startProcess- ${cameraInfo.srcId} error $errorKey")
                }

                override fun isContinue() = true

                override fun getPageSize() = PAGE_SIZE
            })
        return messages
    }
}
