package app.devicemodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter

/**
 * The key frames the devices' streams deliver (one IFrameMessage per frame; the stand-in streams
 * deliver none), for the screens that follow a device's stream timing, and whether the device list
 * has been bound.
 */
object ThumbnailPreloader {
    private val frames = MutableSharedFlow<IFrameMessage>(extraBufferCapacity = 64)

    @Volatile
    var listBound = false
        private set

    /** The device list has been shown; the first thumbnails may load. */
    fun onDeviceListBound() {
        listBound = true
    }

    /** The key frames of one device. */
    fun frameFlow(srcId: String): Flow<IFrameMessage> = frames.filter { it.deviceId == srcId }
}
