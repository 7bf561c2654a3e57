/*
 * Handles a camera's online event: it waits out a pending upgrade and clears its start time,
 * copies any relay host and port from the event onto the matching device and into the connection
 * manager, then updates the camera info.
 */
package com.arcsoft.closeli.dhmain

import android.text.TextUtils
import kotlinx.coroutines.delay
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceActiveTimeStore
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2
import com.v3.clsdk.model.MessageOnline
import app.devicemodel.CameraCapabilityUtils
import p2p.ConnectionManager

suspend fun DeviceListViewModel.onDeviceOnLine(cameraInfo: CameraInfo, data: Any) {
    // 设备处于升级中时，延迟后再处理上线事件
    val updateStartTime = CameraCapabilityUtils.getUpdateStartTime(cameraInfo)
    // -1 means no upgrade start time is recorded; any other value delays handling by five seconds.
    if (updateStartTime != -1L) {
        Logger2.log("DeviceListViewModel", "onDeviceOnLine device.getUpdateStartTime() != -1L, delay start")
        delay(5000L)
    }
    Logger2.log("DeviceListViewModel", "onDeviceOnLine, delay end")
    // Reset so a later online event for this camera does not wait again.
    CameraCapabilityUtils.setUpdateStartTime(cameraInfo, -1L)
    // 更新所在Relay Server信息
    val messageOnline = data as MessageOnline
    // The relay is updated only for a non-empty ip, a nonzero port, a negative channelNo and a
    // non-empty deviceId; otherwise deviceId is null and only updateCameraInfo runs.
    val deviceId = if (TextUtils.isEmpty(messageOnline.ip) || messageOnline.port == 0) {
        null
    } else {
        if (messageOnline.channelNo < 0) {
            messageOnline
        } else {
            null
        }
    }?.deviceId?.let { if (!TextUtils.isEmpty(it)) it else null }
    if (deviceId != null) {
        DeviceManager.getInstance().getDevice(deviceId, Int.MIN_VALUE)?.apply {
            if (isDoorbell) {
                val currOnlineTimeStamp = (data as MessageOnline).timeStamp
                if (!TextUtils.isEmpty(currOnlineTimeStamp)) {
                    val lastActiveTimestamp = DeviceActiveTimeStore.getInstance().getLastActiveTime((data as MessageOnline).deviceId)
                    val currTimeStamp = try {
                        currOnlineTimeStamp.toLong()
                    } catch (e: NumberFormatException) {
                        Logger2.log("DeviceListViewModel", "parse online time stamp error:$currOnlineTimeStamp")
                        0L
                    }
                    // For a doorbell whose event has a timestamp, an empty stored relay host
                    // returns early, so neither the relay update nor updateCameraInfo runs; diff
                    // is only logged, e.g. online 1500 and active "1000" give 500, and an
                    // unparsable value counts as 0.
                    val skip = TextUtils.isEmpty(relayServerHost)
                    val diff = currTimeStamp - (lastActiveTimestamp?.toLongOrNull() ?: 0L)
                    Logger2.log(
                        "DeviceListViewModel",
                        "online updateRelayIPAndPort skip:" + skip + ", online:" + currTimeStamp + ", active:" + lastActiveTimestamp + ", diff:" + diff
                    )
                    if (skip) {
                        return
                    }
                }
            }
            relayServerHost = data.ip
            relayServerPort = data.port
            Logger2.log("DeviceListViewModel", "DeviceListViewModel#onDeviceOnLine- updateRelayIPAndPort " + data.ip + ":" + data.port)
            ConnectionManager.getInstance()
                .updateRelayServer(srcId, shareId, (data as MessageOnline).ip, data.port, channelNo, data.wssUrl)
        }
    }
    updateCameraInfo(cameraInfo)
}
