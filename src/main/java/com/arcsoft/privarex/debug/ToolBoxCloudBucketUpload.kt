/*
 * Picks the channel list for a camera and passes it, with the time window and two fixed strings,
 * to the cloud bucket uploader, returning the uploader's result.
 */
package com.arcsoft.privarex.debug

import app.devicemodel.CameraCapabilityUtils
import com.privarex.devicecomponents.CameraInfo
import com.arcsoft.privarex.dhlive.common.MultiPlayerConfig
import com.v2.clsdk.player.ChannelName
import feedback.CloudBucketUploader

/**
 * 收集当前设备的通道名（非多通道设备使用 CHANNELNAME_NULL），并上传起止时间内的云存储数据
 */
internal suspend fun uploadCurrentDeviceCloudBucket(
    currentDevice: CameraInfo,
    startMillis: Long,
    endMillis: Long
): Boolean {
    val channels = if (CameraCapabilityUtils.isMultiChannel(currentDevice)) {
        // Multi-channel devices send one channel name for each entry in their player config.
        MultiPlayerConfig.getConfig(currentDevice).configs.map { it.channelName }
    } else {
        listOf(ChannelName.CHANNELNAME_NULL)
    }
    // The third argument is the window length: start 1000 and end 4000 give 3000.
    return CloudBucketUploader.getBucketDataAndUpload(
        currentDevice,
        startMillis,
        endMillis - startMillis,
        "6.1107.0.9985",
        "com.example.camera",
        channels
    )
}
