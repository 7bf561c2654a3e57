package com.arcsoft.closeli.timealbum

import app.cloud.CloudManager
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.hasAvailableTimeAlbumService
import com.arcsoft.privarex.utils.coroutine.globalMainScope
import com.arcsoft.privarex.utils.ex.emitBy
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.BaseServiceResponse
import com.v2.clhttpclient.api.model.TimeAlbumClip
import com.v2.clhttpclient.proxy.ApiProxy
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume

/**
 * The time-album clips of the cameras, newest first, as the cloud last listed them. update fetches
 * one camera's, updateAll those of every camera with the time-album service; each change of a list
 * is told through timeAlbumDataUpdateEvent (the srcId).
 */
object TimeAlbumRepo {
    private const val TAG = "TimeAlbumRepo"

    private val dataMap = ConcurrentHashMap<String, List<TimeAlbumData>>()
    @Volatile
    private var initialized = false

    val timeAlbumDataUpdateEvent = MutableSharedFlow<String>(extraBufferCapacity = 16)

    init {
        // The device list lists the clips of the cameras whose packages it knows; packages read later
        // (ServicePackageManager's refresh, which the list waits for) have their camera's clips listed then.
        globalMainScope.launch {
            ServicePackageManager.deviceServicePackageRefreshEvent.collect { srcId ->
                DeviceManager.getInstance().cameraList.filter { it.srcId == srcId && it.hasAvailableTimeAlbumService() }.forEach { update(it) }
            }
        }
    }

    /** Whether a listing has come back since the start. */
    fun isInitialized(): Boolean = initialized

    fun getDataList(cameraInfo: CameraInfo): List<TimeAlbumData> = dataMap[cameraInfo.srcId] ?: emptyList()

    suspend fun update(cameraInfo: CameraInfo) {
        val srcId = cameraInfo.srcId
        val response = suspendCancellableCoroutine<Any?> { cont ->
            ApiProxy.getInstance().getTimeAlbumList(CloudManager.getInstance().token, srcId) { cont.resume(it) }
        }
        initialized = true
        @Suppress("UNCHECKED_CAST")
        val clips = (response as? BaseServiceResponse<List<TimeAlbumClip>>)?.takeIf { it.code == 200 }?.data
        if (clips == null) {
            Logger2.log(TAG, "TimeAlbumRepo#update- $srcId failed: $response")
            return
        }
        val list = clips.map { TimeAlbumData.of(it) }
        val old = dataMap.put(srcId, list)
        Logger2.log(TAG, "TimeAlbumRepo#update- $srcId: ${list.size} clips")
        if (old != list) {
            timeAlbumDataUpdateEvent.emitBy(srcId)
        }
    }

    fun updateAll() {
        globalMainScope.launch {
            DeviceManager.getInstance().cameraList
                .filter { it.hasAvailableTimeAlbumService() }
                .forEach { update(it) }
        }
    }
}
