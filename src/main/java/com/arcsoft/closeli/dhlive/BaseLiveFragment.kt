package com.arcsoft.closeli.dhlive

import app.camera.CameraEventListener
import com.arcsoft.closeli.dhlive.controller.IPlayerFunctionCallback
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.network.NetworkManager
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.CameraListSource
import com.privarex.devicecomponents.DeviceListener
import com.v3.clsdk.model.MessageDoorbellActive
import com.v3.clsdk.model.XmppUpdateResponse
import org.json.JSONObject

/**
 * The base of the live view's fragments (the live page and its function pages): each one hears the
 * player function controller's callbacks, and can hear the device events and network state that a
 * subclass registers it for. Every event does nothing here; a subclass overrides those it needs.
 */
abstract class BaseLiveFragment : HomeFragment(), IPlayerFunctionCallback, DeviceListener,
    NetworkManager.INetworkStatusListener {

    /** The srcId of the device the page shows (the ".src" argument), empty when none was given. */
    val deviceId: String
        get() = arguments?.getString(".src").orEmpty()

    override fun onNetworkStatusChanged(connected: Boolean) {}

    override fun addDevice(serialNumber: String?) {}

    override fun addDeviceError(result: JSONObject?) {}

    override fun batteryStatusChange(event: CameraEventListener.CameraEvent?, cameraInfo: CameraInfo?, messageDoorbellActive: MessageDoorbellActive?) {}

    override fun cellFull(cameraInfo: CameraInfo?, messageDoorbellActive: MessageDoorbellActive?) {}

    override fun cellLow(cameraInfo: CameraInfo?, messageDoorbellActive: MessageDoorbellActive?) {}

    override fun downloadProgress(cameraInfo: CameraInfo?) {}

    override fun getCameraListError(code: Long) {}

    override fun isCameraBusy(cameraInfo: CameraInfo?) {}

    override fun magicZoom(cameraInfo: CameraInfo?) {}

    override fun notifyDeviceChange(cameraInfoList: MutableList<CameraInfo>?, src: CameraListSource?) {}

    override fun offByUpdate(srcId: String?, value: Boolean) {}

    override fun offLineDevice(cameraInfo: CameraInfo?, isByUpgrading: Boolean) {}

    override fun onCameraMessage(event: CameraEventListener.CameraEvent?, data: Any?, extras: MutableMap<String, String>?) {}

    override fun onLineDevice(cameraInfo: CameraInfo?, source: Any?) {}

    override fun removeDevice(srcId: String?, name: String?, isDeviceDeleted: Boolean) {}

    override fun serviceChange(cameraInfo: CameraInfo?) {}

    override fun sleepOn(cameraInfo: CameraInfo?, messageDoorbellActive: MessageDoorbellActive?) {}

    override fun turnOffDevice(cameraInfo: CameraInfo?) {}

    override fun turnOnDevice(cameraInfo: CameraInfo?) {}

    override fun updateAlarmStatus(cameraInfo: CameraInfo?, alarmStatus: String?) {}

    override fun updateSubDeviceCount(serialNumber: String?, subDeviceCount: Int) {}

    override fun updatingCamera(cameraInfo: CameraInfo?, xmppUpdateResponse: XmppUpdateResponse?) {}

    override fun updatingLightStatus(cameraInfo: CameraInfo?, lightStatus: Int) {}

    override fun updatingStatus(cameraInfo: CameraInfo, value: Int) {}

    override fun wifiSignalChange(cameraInfo: CameraInfo?, messageDoorbellActive: MessageDoorbellActive?) {}
}
