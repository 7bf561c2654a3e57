/*
 * Reads the temperature and humidity of the cameras that measure them, from the device's command
 * session (a JSON bundle with "curtemper" and "curhumidity"), keeps the last reading of each
 * camera and tells the collectors of one srcId when it changes. startUpdateCameraTempHumi reads
 * the given cameras now and then every POLL_INTERVAL_MS until stop().
 */
package com.arcsoft.closeli.dhmain.task

import app.devicemodel.CameraCapabilityUtils
import com.arcsoft.privarex.utils.ex.emitBy
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

object TempHumiTask {
    private const val TAG = "TempHumiTask"
    private const val POLL_INTERVAL_MS = 60_000L

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var job: Job? = null

    /** The last bundle read per srcId. */
    private val tempHumiMap = ConcurrentHashMap<String, String>()

    private val tempHumiChangeEvent = MutableSharedFlow<Pair<String, String?>>(extraBufferCapacity = 16)

    fun getDeviceTemperHumiMap(cameraInfo: CameraInfo?): String? = cameraInfo?.srcId?.let { tempHumiMap[it] }

    /** The readings of one camera: pairs of its srcId and the bundle (null: no reading). */
    fun collectDetectTempHumiChangeEvent(srcId: String): Flow<Pair<String, String?>> =
        tempHumiChangeEvent.filter { it.first == srcId }

    fun notifyDeviceDetectTempHumiChange(srcId: String, value: String?) {
        if (value == null) tempHumiMap.remove(srcId) else tempHumiMap[srcId] = value
        tempHumiChangeEvent.emitBy(Pair(srcId, value))
    }

    @Synchronized
    fun startUpdateCameraTempHumi(list: List<CameraInfo?>?) {
        val cameras = list?.filterNotNull()
            ?.filter { (CameraCapabilityUtils.getTemperHumiSetting(it)?.support ?: 0) > 0 }
        if (cameras.isNullOrEmpty()) return
        job?.cancel()
        job = scope.launch {
            while (isActive) {
                cameras.forEach { camera ->
                    val value = runCatching { CLXDeviceSession(camera).cmdSession?.getTempHumi(camera.srcId) }
                        .onFailure { Logger2.warn(TAG, "TempHumiTask#read- ${camera.srcId}", it) }
                        .getOrNull()
                    if (value != null && value != tempHumiMap[camera.srcId]) {
                        notifyDeviceDetectTempHumiChange(camera.srcId, value)
                    }
                }
                delay(POLL_INTERVAL_MS)
            }
        }
    }

    @Synchronized
    fun stop() {
        job?.cancel()
        job = null
    }
}
