/*
 * Fetches pages of SD-card recording sections for one channel and turns them into
 * SDCardSectionInfo results through the same three overrides as the event task.
 * requestTimelineList picks the AP or normal device call, processOutParam converts sections into
 * results, and tryToLoadMore advances lastTime for the next page. The device session may be null,
 * in which case every request returns -1.
 */
package com.arcsoft.privarex.timeline

import com.arcsoft.closeli.ApplicationManager
import com.arcsoft.fullrelayjni.TimelineDef
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2
import com.v2.clhttpclient.utils.GsonUtils

internal open class GetSDCardSectionListTask(
    private val mDeviceSession: CLXDeviceSession?,
    private val cameraInfo: CameraInfo,
    startTime: Long,
    endTime: Long,
    pageSize: Int,
    private val reqId: String?,
    private val channelNo: Int,
    private val mCallback: GetSDCardSectionListCallback
) : GetSDCardTimelineTask<SDCardSectionInfo>(mDeviceSession, cameraInfo, startTime, endTime, pageSize, reqId, channelNo, mCallback) {

    private val TAG = "GetSDCardSectionListTask"

    override val tAG: String get() = TAG

    override fun processOutParam(
        inParam: TimelineDef.InTimeLineParam,
        outParam: TimelineDef.OutTimeLineParam,
        result: MutableList<SDCardSectionInfo>
    ) {
        // A null sectionInfo gives size 0, so the loop below adds nothing.
        val size = outParam.sectionInfo?.size ?: 0

        // Logs the whole out param serialized to JSON.
        Logger2.info(tAG, "GetSDCardSectionListTask#run- get date=${GsonUtils.toJson(outParam)}")
        Logger2.info(tAG, "GetSDCardSectionListTask#run- url=${outParam.url}")
        for (i in 0 until size) {
            if (isDrivingRecorder) {
                // Driving recorders get a per-section address built from url plus that section's
                // filepath; other devices share szDownloadServer.
                result.add(SDCardSectionInfo(outParam.sectionInfo[i], inParam.ulChannelID.toString(), outParam.url + outParam.sectionInfo[i].filepath))
            } else {
                result.add(SDCardSectionInfo(outParam.sectionInfo[i], inParam.ulChannelID.toString(), outParam.szDownloadServer))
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
            append("GetTimelineSectionResult: ")
            append("DeviceId=[${param.szDeviveID}], Start=[${param.llStartTime}], End=[${param.llEndTime}], Size=[${param.llPageSize}], More=[${param.bHasMore}]; ")

            param.sectionInfo?.let {
                append("SectionInfoSize=[${it.size}]; ")
            }

            Logger2.info(tAG, this.toString())
        }
    }

    override fun requestTimelineList(inParam: TimelineDef.InTimeLineParam, outParam: TimelineDef.OutTimeLineParam): Int {
        // A null session, no busy stream or a backgrounded app all give -1. Past this check
        // mDeviceSession is smart-cast to non-null.
        if (mDeviceSession?.getBusyStream() == null || ApplicationManager.getInstance().isAppBackground) {
            return -1
        }
        // Unlike the event task, AP mode here uses the AP call for driving recorders too.
        return if (cameraInfo.isApMode) {
            mDeviceSession.getSDCardTimeLineSectionListAP(inParam, outParam)
        } else {
            mDeviceSession.getSDCardTimeLineSectionList(inParam, outParam)
        }
    }

    /**
     * Paging continues only while more data is reported and the callback agrees. The next page
     * starts at the start time of the last section, and a null or empty list stops it.
     */
    override fun tryToLoadMore(outParam: TimelineDef.OutTimeLineParam): Boolean {
        return if (outParam.bHasMore && mCallback.isContinue()) {
            outParam.sectionInfo?.takeIf { it.isNotEmpty() }?.let {
                // E.g. sections starting at 100 and 700 set lastTime to 700.
                lastTime = it[it.size - 1].llStartTime
                return true
            }
            false
        } else {
            false
        }
    }
}
