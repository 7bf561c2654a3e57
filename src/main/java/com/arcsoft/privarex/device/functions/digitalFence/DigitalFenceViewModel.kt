package com.arcsoft.privarex.device.functions.digitalFence

import android.graphics.PointF
import androidx.lifecycle.ViewModel
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clhttpclient.proxy.SettingApi
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The digital fence of one stream of a device, as its settings (general.dvc_dgtfence, JSON text)
 * hold it: the stream (its name and the part of the picture it shows), the corners saved on the
 * device (origin) and the corners being drawn (points).
 */
class DigitalFenceViewModel : ViewModel() {

    /** A stream of the device: its channel name and the part of the sensor picture it shows. */
    data class StreamConfig(val id: Int, val name: String, val part: Int)

    lateinit var cameraInfo: CameraInfo
    var streamConfig: StreamConfig? = null
        private set

    val isLand = MutableStateFlow(false)
    val pointsChangedEvent = MutableSharedFlow<List<PointF>>(extraBufferCapacity = 1)
    val points = mutableListOf<PointF>()
    private var originPoints = listOf<PointF>()

    /** False when the device keeps no fence for the stream. */
    fun initData(cameraInfo: CameraInfo, streamId: Int): Boolean {
        this.cameraInfo = cameraInfo
        val streams = runCatching { JSONArray(cameraInfo.settingProfile?.general?.dvc_dgtfence?.value ?: "[]") }
            .getOrElse { JSONArray() }
        val stream = (0 until streams.length()).map { streams.getJSONObject(it) }
            .firstOrNull { it.optInt("id", -1) == streamId } ?: return false
        streamConfig = StreamConfig(streamId, stream.optString("name"), stream.optInt("part"))
        val values = stream.optJSONArray("points") ?: JSONArray()
        originPoints = (0 until values.length() / 2).map {
            PointF(values.getDouble(it * 2).toFloat(), values.getDouble(it * 2 + 1).toFloat())
        }
        points.clear()
        originPoints.forEach { points.add(PointF(it.x, it.y)) }
        return true
    }

    /** A fence needs at least three corners. */
    fun hasAvailableOriginPoints(): Boolean = originPoints.size >= 3

    /** Drops what was drawn: the corners saved on the device again. */
    fun resetPoints() {
        points.clear()
        originPoints.forEach { points.add(PointF(it.x, it.y)) }
        pointsChangedEvent.tryEmit(points.toList())
    }

    /** Saves the drawn corners on the device; the saved ones stay when the device refuses them. */
    suspend fun savePoints() {
        val config = streamConfig ?: return
        val general = cameraInfo.settingProfile?.general
        val streams = runCatching { JSONArray(general?.dvc_dgtfence?.value ?: "[]") }.getOrElse { JSONArray() }
        for (i in 0 until streams.length()) {
            val stream: JSONObject = streams.getJSONObject(i)
            if (stream.optInt("id", -1) == config.id) {
                stream.put("points", JSONArray().apply { points.forEach { put(it.x.toDouble()); put(it.y.toDouble()) } })
            }
        }
        val value = streams.toString()
        val result = suspendCoroutine<EsdRequestResult?> { continuation ->
            SaveSettingTask.saveSettingByPath(cameraInfo.srcId, cameraInfo.channelNo, SettingApi.KEY_DIGITAL_FENCE, value) {
                continuation.resume(it as? EsdRequestResult)
            }
        }
        Logger2.log(TAG, "DigitalFenceViewModel#savePoints- $result")
        if (result?.failflag == 0) {
            general?.dvc_dgtfence?.value = value
            originPoints = points.map { PointF(it.x, it.y) }
        } else {
            resetPoints()
            return
        }
        pointsChangedEvent.tryEmit(points.toList())
    }

    private companion object {
        const val TAG = "DigitalFenceViewModel"
    }
}
