/*
 * Sorts devices into add-device flow kinds. Each entry pairs a kind with the type string used to
 * look it up. findByType turns a stored string back into an entry. getAddDeviceTypeByCamera reads
 * a CameraInfo's capability flags and picks an entry by fixed priority. It checks the G4 network
 * case first, then walks an if/else chain where the first matching flag wins.
 */
package com.arcsoft.privarex.adddevicenative.ext

import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.isFiveChannelCamera
import app.devicemodel.isFiveChannelCamera2
import app.devicemodel.isFourChannelCamera
import app.devicemodel.isScreenCamera
import app.devicemodel.isThermalImaging
import app.devicemodel.isThreeChannelCamera
import app.devicemodel.isThreeChannelCamera2
import app.devicemodel.isThreeChannelCamera2Merged
import com.arcsoft.closeli.AppSetting
import com.privarex.devicecomponents.CameraInfo
import java.util.Locale

/**
 * Each entry's type string is the lookup key for findByType and the value listed by
 * getAddDeviceTypeStringList.
 */
enum class AddDeviceType(val type: String) {
    ADDDEVICE_TYPE_IPC("ipc"),//普通ipc
    ADDDEVICE_TYPE_LPCCAM("LPCCam"),//低功耗猫眼机
    ADDDEVICE_TYPE_DOORBELL("doorbell"),//低功耗可视门铃
    ADDDEVICE_TYPE_G4("G4"),//G4低功耗摄像机
    ADDDEVICE_TYPE_NVR("NVR"),//NVR系列
    ADDDEVICE_TYPE_FEEDER("feeder"),//快乐空间
    ADDDEVICE_TYPE_DRIVINGRECORDER("drivingRecorder"),//行车记录仪
    ADDDEVICE_TYPE_THERMALIMAGING("ThermalImaging"),//热成像设备
    ADDDEVICE_TYPE_GUN_BALL("GunBall"),//枪球机
    ADDDEVICE_TYPE_GUN_BALL_LOWPOWER("LPCCamGunball"),//LPC枪球机
    ADDDEVICE_TYPE_THREE_CHANNEL_CAMERA("3ChannelCamera"),//3路摄像机
    ADDDEVICE_TYPE_FOUR_CHANNEL_CAMERA("4ChannelCamera"),//4路摄像机
    ADDDEVICE_TYPE_SCREEN("ScreenCamera"),//录屏临时摄像机
    ADDDEVICE_TYPE_FAKE_THREE_CHANNEL_CAMERA("3ChannelCamera2"),//虚假3摇头摄像机
    ADDDEVICE_TYPE_FIVE_CHANNEL_CAMERA("5ChannelCamera"),//5路摄像机
    ADDDEVICE_TYPE_MERGED_FIVE_CHANNEL_CAMERA("5ChannelCamera2"),//融合后新5路摄像机
    ADDDEVICE_TYPE_LOCAL_DIRECT("本地直连");//本地直连

    companion object {
        /**
         * Scans the entries in declaration order with a case-sensitive exact match, so "ipc" finds
         * ADDDEVICE_TYPE_IPC but "IPC" returns null. A null or unknown string also returns null,
         * since no entry's type is null.
         */
        fun findByType(type: String?): AddDeviceType? {
            values().forEach {
                if (it.type == type) {
                    return it
                }
            }
            return null
        }

        fun getAddDeviceTypeByCamera(cameraInfo: CameraInfo): AddDeviceType {
            // G4 is chosen only when the device supports the G4 network and the app's add mode
            // contains "g4" in any case. For example, "G4Mode" lowercases to "g4mode" and matches.
            // Otherwise the method falls through to the capability chain below.
            if (cameraInfo.isSupportG4NetWork()) {
                if (AppSetting.addDeviceMode.lowercase(Locale.getDefault()).contains("g4")) {
                    return ADDDEVICE_TYPE_G4;
                }
            }
            // Branch order is the priority, and only the first true flag counts. For example, a
            // device flagged both as NVR and low power returns ADDDEVICE_TYPE_NVR, because the NVR
            // check comes first.
            return if (cameraInfo.isThreeChannelCamera2Merged) {
                ADDDEVICE_TYPE_FAKE_THREE_CHANNEL_CAMERA
            } else if (cameraInfo.isThreeChannelCamera2) {
                ADDDEVICE_TYPE_FAKE_THREE_CHANNEL_CAMERA
            } else if (cameraInfo.isFourChannelCamera) {
                ADDDEVICE_TYPE_FOUR_CHANNEL_CAMERA
            } else if (cameraInfo.isFiveChannelCamera || cameraInfo.isFiveChannelCamera2) {// 5路摄像机
                ADDDEVICE_TYPE_FIVE_CHANNEL_CAMERA
            } else if (cameraInfo.isThreeChannelCamera) {
                ADDDEVICE_TYPE_THREE_CHANNEL_CAMERA
            } else if (cameraInfo.isThreeChannelCamera2) {
                ADDDEVICE_TYPE_THREE_CHANNEL_CAMERA
            } else if (cameraInfo.isThreeChannelCamera2Merged) {// 新3路摄像机
                ADDDEVICE_TYPE_THREE_CHANNEL_CAMERA
            } else if (cameraInfo.isScreenCamera) {
                ADDDEVICE_TYPE_SCREEN
            } else if (cameraInfo.isNVRDevice) {
                ADDDEVICE_TYPE_NVR
            } else if (cameraInfo.isLowPower) {
                ADDDEVICE_TYPE_LPCCAM
            } else if (CameraCapabilityUtils.isFeederDevice(cameraInfo)) {
                ADDDEVICE_TYPE_FEEDER
            } else if (cameraInfo.isThermalImaging) {
                ADDDEVICE_TYPE_THERMALIMAGING
            } else if (cameraInfo.isGunBall) {
                if (cameraInfo.isLowPower) {//枪球机低功耗
                    ADDDEVICE_TYPE_GUN_BALL_LOWPOWER
                } else {//枪球机非低功耗
                    ADDDEVICE_TYPE_GUN_BALL
                }
            } else {
                // Any device that matches none of the flags above is treated as a plain IPC.
                ADDDEVICE_TYPE_IPC
            }
        }

        /**
         * Returns the type strings in declaration order, starting with "ipc".
         */
        fun getAddDeviceTypeStringList() = values().map { it.type }
    }
}
