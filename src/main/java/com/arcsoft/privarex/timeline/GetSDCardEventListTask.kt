/*
 * Fetches pages of SD-card event records for one device channel and turns them into
 * SDCardEventInfo results through three overrides of GetSDCardTimelineTask. requestTimelineList
 * fills the out param from the device, processOutParam converts it into result items, and
 * tryToLoadMore decides whether another page is wanted and moves lastTime forward. AP-mode cameras
 * that are not driving recorders use a separate AP call, whose reply parseApEventList reshapes
 * into the same out param fields.
 */
package com.arcsoft.privarex.timeline

import com.arcsoft.closeli.ApplicationManager
import com.arcsoft.fullrelayjni.Event
import com.arcsoft.fullrelayjni.TimelineDef
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.privarex.devicecomponents.model.CameraInfoOrigin
import com.v2.clsdk.common.Logger2
import app.devicemodel.isDrivingRecorder

internal open class GetSDCardEventListTask(
    private val mDeviceSession: CLXDeviceSession,
    private val cameraInfo: CameraInfoOrigin,
    startTime: Long,
    endTime: Long,
    pageSize: Int,
    private val reqId: String,
    private val channelNo: Int,
    private val mCallback: GetSDCardEventListCallback
) : GetSDCardTimelineTask<SDCardEventInfo>(mDeviceSession, cameraInfo, startTime, endTime, pageSize, reqId, channelNo, mCallback) {

    private val TAG = "GetSDCardEventListTask"

    override val tAG: String get() = TAG

    /**
     * Appends to result without clearing it. For driving recorders each item gets url plus its own
     * filepath; otherwise all items share szDownloadServer. A null eventInfo adds nothing.
     */
    override fun processOutParam(inParam: TimelineDef.InTimeLineParam, outParam: TimelineDef.OutTimeLineParam, result: MutableList<SDCardEventInfo>) {
        outParam.eventInfo?.forEach {
            if (isDrivingRecorder) {
                result.add(SDCardEventInfo(it, inParam.ulChannelID.toString(), outParam.url + it.filepath))
            } else {
                result.add(SDCardEventInfo(it, inParam.ulChannelID.toString(), outParam.szDownloadServer))
            }
        }
        Logger2.info(tAG, "channelNo=[${cameraInfo.channelNo}], result count=[${result.size}],hasMore=[${outParam.bHasMore}]")
        logResult(outParam)
    }

    private fun logResult(param: TimelineDef.OutTimeLineParam?) {
        if (param == null) {
            return
        }
        StringBuilder().run {
            append("GetTimelineEventResult: ")
            append("DeviceId=[${param.szDeviveID}], Start=[${param.llStartTime}], End=[${param.llEndTime}], Size=[${param.llPageSize}], More=[${param.bHasMore}]; ")

            param.eventInfo?.let {
                append("EventInfoSize=[${it.size}]; ")
            }
            Logger2.info(tAG, this.toString())
        }
    }

    // Fills the out param from an AP-mode event list; returns 0 on success, -1 when no event was received.
    private fun parseApEventList(event: Event?, param: TimelineDef.OutTimeLineParam): Int {
        // The out param is touched only when an event arrives, so a null event leaves it unchanged
        // and returns -1.
        Logger2.info(tAG, "GetSDCardEventListTask#parseApEventList- size=${event?.structures?.size}")
        var ret = -1
        event?.let {
            param.run {
                szDeviveID = cameraInfo.srcId
                // Any positive more_data counts as more pages being available.
                bHasMore = it.more_data > 0
                szDownloadServer = ""
                // A null structures list becomes an empty array, never null, so later code sees an
                // empty page.
                eventInfo = it.structures?.map { eventStructure ->
                    TimelineDef.EventInfo().apply {
                        szEventId = eventStructure.start_time
                        szType = eventStructure.event_type.toString()
                        llStartTime = eventStructure.start_time
                        llEndTime = eventStructure.end_time
                    }
                }?.toTypedArray() ?: arrayOf()
            }
            ret = 0
        }
        return ret
    }

    /**
     * Returns -1 without contacting the device when no busy stream exists or the app is in the
     * background.
     */
    override fun requestTimelineList(inParam: TimelineDef.InTimeLineParam, outParam: TimelineDef.OutTimeLineParam): Int {
        val busyStream = mDeviceSession.getBusyStream()
        if (busyStream == null || ApplicationManager.getInstance().isAppBackground) {
            return -1
        }

        // Only AP-mode cameras that are not driving recorders take this path; any Throwable from
        // the AP call or parsing is logged and turned into -1.
        return if (cameraInfo.isApMode && !cameraInfo.isDrivingRecorder) {
            try {
                parseApEventList(mDeviceSession.getEventListAP(inParam.llStartTime, inParam.llEndTime, inParam.llPageSize.toInt()), outParam)
            } catch (e: Throwable) {
                Logger2.error(tAG, "GetSDCardEventListTask#run- ", e)
                -1
            }
        } else {
            if (mDeviceSession.getBusyStream() == null) {
                Logger2.info(tAG, "getSDCardTimelineEventList busyStream is null")
                -1
            } else {
                mDeviceSession.getSDCardTimelineEventList(inParam, outParam)
            }
        }
    }

    /**
     * Paging continues only while the device reports more data and the callback still wants
     * results. A null or empty eventInfo stops it.
     */
    override fun tryToLoadMore(outParam: TimelineDef.OutTimeLineParam): Boolean {
        return if (outParam.bHasMore && mCallback.isContinue()) {
            outParam.eventInfo?.takeIf { it.isNotEmpty() }?.let {
                // lastTime becomes the start time of this page's last event, e.g. events starting
                // at 100, 250 and 400 give 400.
                lastTime = it[it.size - 1].llStartTime
                // Returns from tryToLoadMore itself, not just the lambda, so a non-empty page
                // yields true.
                return true
            }
            false
        } else {
            false
        }
    }
}
