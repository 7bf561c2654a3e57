/*
 * Fetches a face picture list from the server for each camera and broadcasts each result as a pair
 * of the camera's srcId and its list. updateCameraFaceList skips null cameras and starts one
 * request per camera. When a response arrives, the callback stores the list in FaceDataManager
 * first and then emits the event, so listeners that read the manager see the new list.
 * collectDetectFaceChangeEvent gives each caller a flow that passes on only the events for one
 * srcId.
 */
package com.arcsoft.privarex.face

import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.CrashReport
import com.arcsoft.closeli.servicepackage.getDvrDays
import com.arcsoft.closeli.face.FaceDataManager
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.emitBy
import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.DeviceFaceInfoList
import com.v2.clhttpclient.api.model.DeviceFaceInfoList.FacePicInfo
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

object DeviceDetectFaceTask {
    private const val TAG = "DeviceDetectFaceTask"

    /**
     * Created with no replay, so a collector only receives events emitted while it is collecting;
     * earlier results are not redelivered.
     */
    private val deviceDetectFaceChangeEvent : MutableSharedFlow<Pair<String, MutableList<FacePicInfo>?>> =
        MutableSharedFlow()

    // Only forwards face change events that belong to the given device.
    fun collectDetectFaceChangeEvent(
        srcId: String
    ): Flow<Pair<String, MutableList<FacePicInfo>?>> {
        // Each collect starts its own subscription to the shared flow, and it does not end on its
        // own, so cancel the collecting coroutine to stop it.
        return object : Flow<Pair<String, MutableList<FacePicInfo>?>> {
            override suspend fun collect(collector: FlowCollector<Pair<String, MutableList<FacePicInfo>?>>) {
                deviceDetectFaceChangeEvent.collect(object : FlowCollector<Pair<String, MutableList<FacePicInfo>?>> {
                    override suspend fun emit(value: Pair<String, MutableList<FacePicInfo>?>) {
                        if(value.first == srcId) {
                            collector.emit(value)
                        }
                    }
                })
            }
        }
    }

    fun updateCameraFaceList(list: List<CameraInfo?>?) {
        // A null list returns at once, and null entries are dropped before any request is made.
        val faceList = list?.filterNotNull()?:return

        faceList.forEach {
            // This catch covers only the synchronous start of each request, so one failing camera
            // does not stop the loop; exceptions thrown later inside the response callback are not
            // caught here.
            try {
                getDeviceTop3Face(it)
            }catch (e:Throwable){
                CrashReport.postCatchedException(e)
            }
        }
    }

    private fun getDeviceTop3Face(cameraInfo: CameraInfo) {
        // Privately shared cameras and cameras without face recognition get no request and produce
        // no event.
        if (cameraInfo.isPrivateShare || !cameraInfo.isSupportFaceRecognition) return
        val dvrDays = cameraInfo.getDvrDays().toString()
        val srcId = cameraInfo.srcId
        Privarex.getInstance().getDeviceFaceTop3Pic(srcId, dvrDays, object : CLCallback {
            override fun onResponse(o: Any?) {
                val rsp = o as DeviceFaceInfoList?
                Logger2.info(TAG, "$rsp")
                // The progress circle is hidden on every response, including a null one, because
                // this runs before the null check.
                SystemUtils.hideProgressCircle()
                if (rsp == null || rsp.data == null) return

                // The list is stored before it is emitted, so a collector that reacts by reading
                // FaceDataManager gets this list.
                FaceDataManager.getInstance().putFacePicListBySrcId(srcId, rsp.data)
                deviceDetectFaceChangeEvent.emitBy(Pair(cameraInfo.srcId, rsp.data))
            }
        })
    }

}
