/*
 * Carries a device's camera and server timestamps for one channel.
 */
package app.devicemodel

data class IFrameMessage(
    val deviceId: String,
    val cameraTime: Long,
    val serverTime: Long,
    val channelId: Int,
)
