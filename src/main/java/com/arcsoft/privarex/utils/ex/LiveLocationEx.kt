package com.arcsoft.privarex.utils.ex

import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v3.clsdk.model.GPSInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** Positions each device reported while watched live, by the time they were reported. */
private val reportedLocations = ConcurrentHashMap<String, ConcurrentSkipListMap<Long, GPSInfo>>()

/**
 * The positions a device (a driving recorder) reports on its stream session while its live view
 * shows the map, asked every [intervalMs]; each one is kept so that playback can show where the
 * device was (getLookBackLocation). Null while the device reports none.
 */
fun flowLiveLocation(cameraInfo: CameraInfo, intervalMs: Long = 1000L): Flow<GPSInfo?> = flow {
    val session = CLXDeviceSession(cameraInfo).getStreamSession(false, false, false)
    while (true) {
        val info = session.getGPSInfo(cameraInfo.srcId)
        if (info != null) {
            reportedLocations.getOrPut(cameraInfo.srcId) { ConcurrentSkipListMap() }[System.currentTimeMillis()] = info
        }
        emit(info)
        delay(intervalMs)
    }
}.flowOn(Dispatchers.IO)

/** Where the device was at [time]: the last position it reported at or before then, if any. */
fun CameraInfo.getLookBackLocation(time: Long): GPSInfo? =
    reportedLocations[srcId]?.floorEntry(time)?.value
