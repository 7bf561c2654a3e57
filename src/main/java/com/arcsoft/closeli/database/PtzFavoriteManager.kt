package com.arcsoft.closeli.database

import com.arcsoft.closeli.data.PtzFavoriteInfo
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.privarex.devicecomponents.CameraInfo

/**
 * The PTZ presets of the cameras in use, by camera and stream channel, in the order they were
 * added; the live pages read and change them here and save the list to the device's settings.
 */
object PtzFavoriteManager {
    private val presets = mutableMapOf<String, MutableList<PtzFavoriteInfo>>()

    private fun key(srcId: String, config: IMultiPlayerConfig) = "$srcId|${config.streamChannel}"

    @Synchronized
    fun getPtzInfosBySrcId(srcId: String, config: IMultiPlayerConfig): List<PtzFavoriteInfo> =
        presets[key(srcId, config)]?.toList().orEmpty()

    /** Adds the preset, or replaces the one with the same ptzId. */
    @Synchronized
    fun addPtzInfo(srcId: String, info: PtzFavoriteInfo, config: IMultiPlayerConfig) {
        val list = presets.getOrPut(key(srcId, config)) { mutableListOf() }
        val index = list.indexOfFirst { it.ptzId == info.ptzId }
        if (index >= 0) list[index] = info else list.add(info)
    }

    @Synchronized
    fun addPtzInfo(srcId: String, infos: List<PtzFavoriteInfo>, config: IMultiPlayerConfig) {
        infos.forEach { addPtzInfo(srcId, it, config) }
    }

    @Synchronized
    fun removePtzInfo(srcId: String, info: PtzFavoriteInfo?, config: IMultiPlayerConfig) {
        info ?: return
        presets[key(srcId, config)]?.removeAll { it.ptzId == info.ptzId }
    }

    /** Forgets the presets of every channel of the camera (when its live page closes). */
    @Synchronized
    fun clearPtzInfo(srcId: String) {
        presets.keys.removeAll { it.startsWith("$srcId|") }
    }

    /**
     * Makes the presets of the camera's channel current. The cloud holds no preset list to read
     * back here, so those added since the page opened stay as they are.
     */
    suspend fun refreshPtzInfo(cameraInfo: CameraInfo, config: IMultiPlayerConfig) {
        synchronized(this) { presets.getOrPut(key(cameraInfo.srcId, config)) { mutableListOf() } }
    }
}
