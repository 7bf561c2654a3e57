package debugdata

import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clsdk.player.ChannelName

/**
 * 云存储 bucket 数据：what the cloud recorded of one stream (bucket) of a camera from at to
 * at + duration, for the debug data upload (CloudBucketUploader). The recordings are the camera's
 * video events; an event without a channel belongs to the main stream (CHANNELNAME_NULL), one
 * with a channel to the stream of that name.
 */
object CamStorageUtil {

    class StorageResult(
        val srcId: String?,
        val bucket: String,
        val from: Long,
        val to: Long,
        val sections: List<EventInfoV7>,
        /** The recorded time of the sections within from..to, in ms. */
        val recordedMillis: Long,
    )

    /** Runs on the caller's thread. */
    fun startProcess(cameraInfo: CameraInfo, at: Long, duration: Long, bucket: ChannelName): StorageResult {
        val to = at + duration
        val sections = CamMessageUtil.startProcess(cameraInfo, at, duration)
            .filter { !it.isImage && it.endTime > it.startTime }
            .filter {
                if (it.channelId.isNullOrEmpty()) bucket == ChannelName.CHANNELNAME_NULL else it.channelId == bucket.name
            }
            .sortedBy { it.startTime }
        val recorded = sections.sumOf { minOf(it.endTime, to) - maxOf(it.startTime, at) }
        return StorageResult(cameraInfo.srcId, bucket.name, at, to, sections, recorded)
    }
}
