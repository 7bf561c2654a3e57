/*
 * Fetches an SD-card timeline page by page on a background thread and hands each page to a
 * callback. The constructor builds one request parameter object. run() then loops: it checks the
 * callback's isContinue(), requests a page through requestTimelineList, has the subclass turn the
 * output into items, delivers them, and asks tryToLoadMore whether another page follows. The
 * protected lastTime field is the paging cursor. It is written into the request before every call
 * and is kept on the instance, so a retry resumes from the same page.
 */
package com.arcsoft.privarex.timeline

import com.arcsoft.fullrelayjni.TimelineDef
import com.blankj.utilcode.util.TimeUtils
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.privarex.devicecomponents.model.CameraInfoOrigin
import com.v2.clsdk.common.Logger2
import app.devicemodel.isDrivingRecorder
import com.v2.clhttpclient.utils.GsonUtils
import kotlin.math.abs

abstract class GetSDCardTimelineTask<T>(
        private val mDeviceSession: CLXDeviceSession?, private val cameraInfo: CameraInfoOrigin,
        llStartTime: Long, llEndTime: Long, pageSize: Int, private val reqId: String?,
        private val channelNo: Int, private val mCallback: GetSDCardTimelineCallback<T>
) : Runnable {

    protected var inTimeLineParam: TimelineDef.InTimeLineParam
    protected val inParam: TimelineDef.InTimeLineParam
    /**
     * Paging cursor that starts at the requested end time. Before each request it is copied into
     * both llEndTime and llLastTime. Only subclasses can move it, inside processOutParam or
     * tryToLoadMore.
     */
    protected var lastTime: Long
    protected val isDrivingRecorder: Boolean

    /**
     * The same list object is cleared and refilled for every page, so a callback that keeps the
     * reference will see its contents replaced on the next page.
     */
    protected val data: MutableList<T> = ArrayList()

    init {
        inTimeLineParam = TimelineDef.InTimeLineParam()
        inTimeLineParam.szDeviveID = cameraInfo.getSrcId()
        inTimeLineParam.llStartTime = llStartTime
        inTimeLineParam.llEndTime = llEndTime
        inTimeLineParam.ulChannelID = 2.toString().toInt()
        // A non-positive pageSize falls back to 500. For example, 0 becomes 500 and 20 stays 20.
        inTimeLineParam.llPageSize = if (pageSize > 0) {
            pageSize.toLong()
        } else {
            500L
        }
        // inParam refers to the same object as inTimeLineParam, so changes made through either
        // name show up in both.
        inParam = inTimeLineParam
        lastTime = inParam.llEndTime
        isDrivingRecorder = cameraInfo.isDrivingRecorder
    }

    /**
     * Waits briefly (shorter for error code 45) and then schedules this task again.
     */
    @Throws(InterruptedException::class)
    protected fun retry(errorCode: Int) {
        // Taking abs means both 45 and -45 get the short 100 ms wait. Every other code waits 3000
        // ms on the current thread.
        if (abs(errorCode) == 45) {
            Thread.sleep(100)
        } else {
            Thread.sleep(3000)
        }
        // The same instance is resubmitted, so the rerun keeps lastTime and continues from the
        // page that failed.
        SDCardTimelineThreadExecutor.execute(this, SDCardTimelineThreadExecutor.PRIORITY_RETRY)
    }

    override fun run() {
        Logger2.log(tAG, String.format("$tAG start, srcId=[%s], channelNo=[%s], startTime=[%s], endTime=[%s]",
                cameraInfo.getSrcId(), cameraInfo.getChannelNo(), inTimeLineParam.llStartTime, inTimeLineParam.llEndTime))
        run {
            var flag = true
            while (flag) {
                Logger2.log(tAG, "channelNo=[" + cameraInfo.getChannelNo() + "], last section/event Id=[" + lastTime + "]")
                // This is checked before each request. When it returns false the loop ends and
                // onCompleted is still called.
                if (!mCallback.isContinue()) {
                    flag = false
                    Logger2.log(tAG, ">>>>>>>> isContinue false")
                    continue
                }
                inParam.llEndTime = lastTime
                inParam.llLastTime = lastTime
                val outParam = TimelineDef.OutTimeLineParam()
                val startTime = System.currentTimeMillis()
                val code = requestTimelineList(inParam, outParam)
                Logger2.log(tAG,
                        ("GetSDCardTimelineTask#run- requestTimelineList"
                                + " from " + TimeUtils.millis2String(inParam.llStartTime) + " to " + TimeUtils.millis2String(inParam.llEndTime)
                                + " use " + (System.currentTimeMillis() - startTime)/1000.0f + "s"))
                Logger2.log(tAG, "result channelNo=[" + cameraInfo.getChannelNo() + "], code=[" + code + "]")
                Logger2.log(tAG, "out data=" + GsonUtils.toJson(outParam))
                // A code of 0 counts as success. The page is converted, delivered with channelNo,
                // and tryToLoadMore decides whether the loop continues.
                if (code == 0) {
                    data.clear()
                    processOutParam(inParam, outParam, data)
                    mCallback.onReceivedData(data, channelNo)
                    if (!tryToLoadMore(outParam)) {
                        flag = false
                    }
                } else {
                    // On failure the task reschedules itself and returns, so onCompleted is not
                    // called from this run. If the sleep is interrupted, the loop repeats the same
                    // request at once without rescheduling.
                    try {
                        retry(code)
                        return
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                }
            }
        }
        // This is reached only when the loop stops through isContinue() or tryToLoadMore.
        mCallback.onCompleted(channelNo)
    }

    abstract val tAG: String?

    protected abstract fun processOutParam(inParam: TimelineDef.InTimeLineParam,
                                           outParam: TimelineDef.OutTimeLineParam, data: MutableList<T>)

    /**
     * Must fill outParam and return 0 on success. Any other value sends run() into retry.
     */
    protected abstract fun requestTimelineList(inParam: TimelineDef.InTimeLineParam,
                                               outParam: TimelineDef.OutTimeLineParam): Int

    protected abstract fun tryToLoadMore(outParam: TimelineDef.OutTimeLineParam): Boolean
}
