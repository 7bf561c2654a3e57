package com.arcsoft.closeli.dhmain2.eventmessage.bean

import com.arcsoft.closeli.utils.SystemUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.model.EventInfoV7

/**
 * A row of the event lists: either one event of a camera (itemType ITEM_EVENT), or the row of a
 * day whose events are not shown yet (itemType ITEM_DAY_YET, then LOADING, EMPTY or FAILED);
 * a day row's startTime is the midnight of its day.
 */
class AppEventInfo {
    var itemType: Int = ITEM_EVENT
    var eventId: String? = null
    var deviceId: String? = null
    var channelId: String? = null
    var eventType: Int = 0
    var startTime: Long = 0
    var endTime: Long = 0
    var downloadServer: String? = null
    var extraField: String? = null
    /** The user's verdict on an AI event as the cloud keeps it: null or "-1" before any. */
    var feedback: String? = null
    var isImageEvent: Boolean = false
    var picUrl: String? = null
    /** A second picture of the same moment (the other lens of a two-lens camera). */
    var subEvent: AppEventInfo? = null
    var originalEvent: EventInfoV7? = null

    /** The picture shown for the event: the fisheye one for a fisheye camera. */
    fun getEventThumbnail(cameraInfo: CameraInfo?): String {
        if (picUrl != null) return picUrl!!
        return if (cameraInfo != null && cameraInfo.isFishEyeCamera) {
            SystemUtils.formatFishEyeEventUrl(downloadServer, eventId, deviceId)
        } else {
            SystemUtils.formatDownloadEventUrl(downloadServer, eventId, deviceId)
        }
    }

    override fun toString(): String =
        "AppEventInfo(itemType=$itemType, eventId=$eventId, deviceId=$deviceId, eventType=$eventType, startTime=$startTime)"

    companion object {
        const val ITEM_DAY_YET = 0
        const val ITEM_DAY_LOADING = 1
        const val ITEM_DAY_EMPTY = 2
        const val ITEM_DAY_FAILED = 3
        const val ITEM_EVENT = 5

        fun dayRow(dayStart: Long): AppEventInfo = AppEventInfo().apply {
            itemType = ITEM_DAY_YET
            startTime = dayStart
        }

        fun from(event: EventInfoV7): AppEventInfo = AppEventInfo().apply {
            itemType = ITEM_EVENT
            eventId = event.eventId
            deviceId = event.deviceId
            channelId = event.channelId
            eventType = event.eventType
            startTime = event.startTime
            endTime = event.endTime
            downloadServer = event.downloadServer
            extraField = event.extraField
            feedback = event.feedback?.toString()
            isImageEvent = event.isImage
            if (event.isImage) {
                picUrl = SystemUtils.formatDownloadEventUrl(event.downloadServer, event.eventId, event.deviceId)
            }
            originalEvent = event
        }
    }
}
