package com.arcsoft.privarex.debug

import com.privarex.devicecomponents.CameraInfo
import feedback.CloudBucketUploader

/**
 * 上传消息列表数据
 */
suspend fun uploadMessageListResult(currentDevice: CameraInfo?, startTime: Long, endTime: Long): Boolean {
    // Returns the uploader's success flag unchanged. currentDevice may be null: nothing to upload then.
    return CloudBucketUploader.getMessageListAndUpload(
        currentDevice ?: return false,
        startTime,
        endTime - startTime,
        "6.1107.0.9985",
        "com.example.global"
    )
}
