package com.arcsoft.privarex.device

import com.arcsoft.closeli.device.emitUpdateStatus
import com.arcsoft.closeli.device.retryCheckUpdate
import com.arcsoft.closeli.update.CheckCameraUpdateTask
import com.arcsoft.closeli.device.CheckUpdateCallback
import app.cloud.CloudManager
import app.devicemodel.UpdateStatus
import com.arcsoft.closeli.device.observeUpdateEvents
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.privarex.devicecomponents.FirmwareUpdater
import com.v2.clhttpclient.api.model.DeviceUpdateInfo
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clhttpclient.proxy.ApiProxy
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume

/**
 * Firmware updates of the devices: which updates the cloud offers (checkUpdate), starting one
 * (updateCamera), and the update events of each device as flows; DeviceUpdateStatusLiveDataWrapper
 * keeps the update status of one device from those events.
 */
object DeviceUpdateManager {
    private const val TAG = "DeviceUpdateManager"
    private const val RETRY_TIMES = 3
    private const val DOWNLOAD_TIMEOUT_MS = 5 * 60 * 1000

    /** The answer of one update check. */
    data class CheckUpdateResult(
        val deviceIds: List<String>,
        val infos: MutableList<DeviceUpdateInfo>,
        val showDialog: Boolean,
        val onlyShowForceUpdate: Boolean,
    )

    /** An update that started on a device, and when. */
    data class DeviceStartUpdateInfo(val srcId: String, val startTime: Long)

    private fun <T> eventFlow() = MutableSharedFlow<T>(extraBufferCapacity = 64)

    val startEvent = eventFlow<String>()
    val startUpdateEvent = eventFlow<DeviceStartUpdateInfo>()
    val progressChangeEvent = eventFlow<Pair<String, Int>>()
    val downloadTimeoutEvent = eventFlow<String>()
    val installTimeoutEvent = eventFlow<String>()
    val failEvent = eventFlow<Pair<String, Int>>()
    val completeEvent = eventFlow<String>()

    /** Devices whose check is tried again, with the tries left. */
    val deviceCheckUpdateRetryNumMap = HashMap<String, Int>()

    private val updateInfos = MutableStateFlow<Map<String, DeviceUpdateInfo>>(emptyMap())
    private val showNextTime = ConcurrentHashMap<String, Boolean>()
    private val wrappers = ConcurrentHashMap<String, DeviceUpdateStatusLiveDataWrapper>()
    private val updaters = ConcurrentHashMap<String, FirmwareUpdater>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Asks the cloud which updates it offers the device. */
    suspend fun checkUpdate(cameraInfo: CameraInfo, showDialog: Boolean = true): CheckUpdateResult =
        suspendCancellableCoroutine { cont ->
            CheckCameraUpdateTask(listOf(cameraInfo.srcId), showDialog, false, CheckUpdateCallback(cont)).execute()
        }

    /** Asks the cloud which updates it offers the devices; a device it could not answer for is tried again later. */
    suspend fun checkCamerasUpdate(
        deviceIds: List<String>,
        serviceTypes: List<Int>,
        enforceUpdate: Boolean,
        onlyShowForceUpdate: Boolean,
        isRetry: Boolean = false,
    ): CheckUpdateResult {
        val infos = suspendCancellableCoroutine<List<DeviceUpdateInfo>?> { cont ->
            @Suppress("UNCHECKED_CAST")
            ApiProxy.getInstance().checkDeviceUpdate(CloudManager.getInstance().token, deviceIds) { cont.resume(it as List<DeviceUpdateInfo>?) }
        }
        if (infos == null && !isRetry) {
            synchronized(deviceCheckUpdateRetryNumMap) { deviceIds.forEach { deviceCheckUpdateRetryNumMap[it] = RETRY_TIMES } }
        }
        val result = CheckUpdateResult(deviceIds, infos.orEmpty().toMutableList(), enforceUpdate, onlyShowForceUpdate)
        handleCheckUpdateResult(result)
        // A check the cloud did not answer is tried again while tries are left (retryCheckUpdate).
        if (infos == null && synchronized(deviceCheckUpdateRetryNumMap) { deviceCheckUpdateRetryNumMap.isNotEmpty() }) {
            scope.launch { retryCheckUpdate(result) }
        }
        return result
    }

    /** Keeps the offers of the checked devices and marks the devices that have one. */
    fun handleCheckUpdateResult(result: CheckUpdateResult): Boolean {
        val offered = result.infos.associateBy { it.srcId }
        updateInfos.value = updateInfos.value - result.deviceIds.toSet() + offered
        result.deviceIds.forEach { id ->
            DeviceManager.getInstance().getCameraInfo(id, Int.MIN_VALUE)?.isHaveUpdate = offered.containsKey(id)
            wrappers[id]?.let { scope.launch { it.updateStatusEmitter() } }
        }
        Logger2.log(TAG, "handleCheckUpdateResult- $result")
        return true
    }

    fun clearCheckUpdateRetryMap() = synchronized(deviceCheckUpdateRetryNumMap) { deviceCheckUpdateRetryNumMap.clear() }

    /** The update the cloud offers the device, each time the offers change. */
    fun collectDeviceUpdateInfo(srcId: String): Flow<DeviceUpdateInfo?> = updateInfos.map { it[srcId] }

    /** Calls the block with each update status of the device while the scope lives. */
    fun collectDeviceUpdateStatus(srcId: String, scope: CoroutineScope, block: suspend (UpdateStatus) -> Unit) {
        val wrapper = getWrapper(srcId)
        scope.launch { wrapper.status.collect { block(it) } }
        scope.launch { wrapper.updateStatusEmitter() }
    }

    fun refreshUpdateStatus(srcId: String) {
        scope.launch { getWrapper(srcId).updateStatusEmitter() }
    }

    /** The user put the update off until next time. */
    fun isShowUpdateNextTime(srcId: String): Boolean = showNextTime[srcId] == true

    fun setShowUpdateNextTime(srcId: String, nextTime: Boolean) {
        showNextTime[srcId] = nextTime
    }

    /** Starts the update the cloud offers the device; the events tell how it goes. */
    fun updateCamera(cameraInfo: CameraInfo) {
        val srcId = cameraInfo.srcId
        val startTime = System.currentTimeMillis()
        cameraInfo.updateStartTime = startTime
        cameraInfo.cameraStatus = CameraInfo.CameraStatus.CLDeviceInfoStatusUpdateIsDowning
        startEvent.tryEmit(srcId)
        startUpdateEvent.tryEmit(DeviceStartUpdateInfo(srcId, startTime))
        // a download that makes no progress in time ends as timed out
        val updater = updaters.getOrPut(srcId) { FirmwareUpdater(srcId) }
        updater.startDownload(DOWNLOAD_TIMEOUT_MS) { target -> downloadTimeoutEvent.tryEmit(target) }
        ApiProxy.getInstance().upgradeDevice(CloudManager.getInstance().token, srcId) { response ->
            val result = response as EsdRequestResult
            updater.finish(result.failflag == ApiProxy.OK)
            if (result.failflag == ApiProxy.OK) {
                cameraInfo.cameraStatus = CameraInfo.CameraStatus.CLDeviceInfoStatusOnline
                cameraInfo.isHaveUpdate = false
                cameraInfo.updateStartTime = -1L
                updateInfos.value = updateInfos.value - srcId
                progressChangeEvent.tryEmit(srcId to 100)
                completeEvent.tryEmit(srcId)
            } else {
                cameraInfo.cameraStatus = CameraInfo.CameraStatus.CLDeviceInfoStatusOnline
                failEvent.tryEmit(srcId to result.failflag)
            }
        }
    }

    private fun getWrapper(srcId: String) = wrappers.getOrPut(srcId) { DeviceUpdateStatusLiveDataWrapper(srcId) }

    /** The update status of one device, set again at each of its update events. */
    class DeviceUpdateStatusLiveDataWrapper(val deviceId: String) {
        val status = MutableSharedFlow<UpdateStatus>(replay = 1, extraBufferCapacity = 8)

        init {
            scope.launch { observeUpdateEvents(deviceId, this@DeviceUpdateStatusLiveDataWrapper) }
        }

        /** Emits the device's update status as its record tells it now. */
        suspend fun updateStatusEmitter() = emitUpdateStatus(deviceId, this)
    }
}
