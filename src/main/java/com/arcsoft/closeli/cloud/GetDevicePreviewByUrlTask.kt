package com.arcsoft.closeli.cloud

import android.graphics.BitmapFactory
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.closeli.operation.GetDevicePreviewManager
import com.arcsoft.closeli.utils.SystemUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.GetDeviceListResult
import com.v2.clhttpclient.proxy.ApiProxy
import com.v2.clsdk.common.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import java.net.URL
import kotlin.coroutines.resume

/**
 * 按URL获取设备预览图: every AppSetting.getPreviewInternal milliseconds, reads the address of the
 * device's latest picture from its cloud record, downloads the picture into the device's image file
 * (the one DHThumbnailManager reads) and reports the update to GetDevicePreviewManager.
 */
class GetDevicePreviewByUrlTask(private val cameraInfo: CameraInfo) : IDevicePreviewTask {
    override val srcId: String = cameraInfo.srcId

    private var job: Job? = null

    override fun start(scope: CoroutineScope) {
        job?.cancel()
        job = scope.launch {
            while (isActive) {
                val url = currentUrl()
                if (!url.isNullOrEmpty()) {
                    val path = download(url)
                    GetDevicePreviewManager.notifyPreviewUpdate(
                        GetDevicePreviewManager.PreviewUpdateData(srcId, path != null, path ?: "", TYPE)
                    )
                }
                delay(AppSetting.getPreviewInternal)
            }
        }
    }

    override fun stop() {
        job?.cancel()
        job = null
    }

    /** The picture address of the device's cloud record, kept on the camera; its last known one when the cloud does not answer. */
    private suspend fun currentUrl(): String? {
        val result = suspendCancellableCoroutine<GetDeviceListResult?> { cont ->
            DeviceManager.getInstance().getDeviceList(srcId) { cont.resume(it as GetDeviceListResult?) }
        }
        if (result != null && result.code == ApiProxy.OK) {
            result.devicelist.firstOrNull { it.deviceid == srcId }?.let { cameraInfo.thumbnailURL = it.thumbnailurl }
        }
        return cameraInfo.thumbnailURL
    }

    /** Saves the picture at url as the device's image; its path, or null when it could not be read. */
    private fun download(url: String): String? = try {
        val bytes = URL(url).openStream().use { it.readBytes() }
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        if (bitmap == null) {
            null
        } else {
            val path = SystemUtils.getImagePath(DHThumbnailManager.getImageKey(srcId, cameraInfo.channelNo))
            File(path).writeBytes(bytes)
            DHThumbnailManager.getInstace().putBitmapToLruCache(srcId, cameraInfo.channelNo, bitmap)
            path
        }
    } catch (e: Exception) {
        Logger.info(TAG, "GetDevicePreviewByUrlTask#download- $srcId failed: ${e.message}")
        null
    }

    companion object {
        private const val TAG = "GetDevicePreviewByUrlTask"
        const val TYPE = "url"
    }
}
