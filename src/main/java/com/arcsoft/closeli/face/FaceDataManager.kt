package com.arcsoft.closeli.face

import com.v2.clhttpclient.api.model.DeviceFaceInfoList.FacePicInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * The faces each camera saw most often, as DeviceDetectFaceTask last fetched them, by the camera's
 * srcId; the device list reads them from here.
 */
class FaceDataManager private constructor() {
    private val faces = ConcurrentHashMap<String, MutableList<FacePicInfo>>()

    fun getFacePicListBySrcId(srcId: String): MutableList<FacePicInfo>? = faces[srcId]

    fun putFacePicListBySrcId(srcId: String, list: MutableList<FacePicInfo>) {
        faces[srcId] = list
    }

    fun clearFaceListBySrcId(srcId: String) {
        faces.remove(srcId)
    }

    companion object {
        private val instance = FaceDataManager()

        @JvmStatic
        fun getInstance(): FaceDataManager = instance
    }
}
