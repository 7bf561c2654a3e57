package com.arcsoft.privarex.dhlive.camerahelper

import com.privarex.devicecomponents.CameraInfo

/**
 * The header a video call puts on the audio it sends to a device: the audio bit (0x40000000) with
 * the device's audio format in bits 16-23. A device that reports no format gets format 2, the
 * header VideoCallHelper sends when it knows no device (0x40020000).
 */
fun getTCPBufferAudioFormatFlag(cameraInfo: CameraInfo): Long {
    val format = if (cameraInfo.audioFormat > 0) cameraInfo.audioFormat else 2
    return 0x40000000L or ((format.toLong() and 0xFF) shl 16)
}
