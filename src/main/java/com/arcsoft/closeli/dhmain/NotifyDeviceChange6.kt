/*
 * Starts three child coroutines in the receiver scope and returns without waiting for them, so one
 * slow task does not hold up the others; the face and temperature-humidity tasks take all cameras.
 */
package com.arcsoft.closeli.dhmain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.arcsoft.closeli.dhmain.task.TempHumiTask
import com.arcsoft.privarex.face.DeviceDetectFaceTask
import com.privarex.devicecomponents.CameraInfo

/**
 * 启动异步任务：更新人脸列表、温湿度和增值信息。
 */
suspend fun CoroutineScope.notifyDeviceChange6(
    model: DeviceListViewModel,
    allCameraInfos: List<CameraInfo>,
    cameraList: List<CameraInfo>
) {
    launch {
        DeviceDetectFaceTask.updateCameraFaceList(allCameraInfos)
    }
    launch {
        TempHumiTask.startUpdateCameraTempHumi(allCameraInfos)
    }
    launch {
        model.refreshValueAddedInfo(cameraList)
    }
}
