/*
 * Declares the callbacks through which device and camera events are reported: list changes, add
 * and remove results, online and offline moves, battery and power notices, firmware update
 * progress and raw camera messages. DeviceListenerDispatcher implements it and forwards each
 * callback to one delegate and to a list of listeners. Any method added here therefore also needs
 * a forwarding body there, or the dispatcher no longer compiles.
 */
package com.privarex.devicecomponents;

import app.camera.CameraEventListener;
import com.v3.clsdk.model.MessageDoorbellActive;
import com.v3.clsdk.model.XmppUpdateResponse;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface DeviceListener {

    void addDevice(String serialNumber);

    void addDeviceError(JSONObject result);

    void batteryStatusChange(CameraEventListener.CameraEvent event,
                             CameraInfo cameraInfo, MessageDoorbellActive messageDoorbellActive);

    void cellFull(CameraInfo cameraInfo, MessageDoorbellActive messageDoorbellActive);

    void cellLow(CameraInfo cameraInfo, MessageDoorbellActive messageDoorbellActive);

    void downloadProgress(CameraInfo cameraInfo);

    /**
     * Carries only a numeric code and no CameraInfo, so an implementation cannot tie the failure
     * to a particular device.
     */
    void getCameraListError(long code);

    void isCameraBusy(CameraInfo cameraInfo);

    void magicZoom(CameraInfo cameraInfo);

    void notifyDeviceChange(List<CameraInfo> devices, CameraListSource source);

    void offByUpdate(String serialNum, boolean isAlive);

    void offLineDevice(CameraInfo cameraInfo, boolean isAlive);

    /**
     * The payload is typed Object, so an implementation must check its runtime type before using
     * it.
     */
    void onCameraMessage(CameraEventListener.CameraEvent event,Object data, Map<String, String> extras);

    void onLineDevice(CameraInfo cameraInfo, Object object);

    void removeDevice(String deviceMac, String uid, boolean result);

    void serviceChange(CameraInfo cameraInfo);

    void sleepOn(CameraInfo cameraInfo, MessageDoorbellActive messageDoorbellActive);

    void turnOffDevice(CameraInfo cameraInfo);

    void turnOnDevice(CameraInfo cameraInfo);

    void updateAlarmStatus(CameraInfo cameraInfo, String alarmStatus);

    void updateSubDeviceCount(String serialNumber, int subDeviceCount);

    void updatingCamera(CameraInfo cameraInfo, XmppUpdateResponse xmppUpdateResponse);

    void updatingLightStatus(CameraInfo cameraInfo, int lightStatus);

    void updatingStatus(CameraInfo cameraInfo, int updatingStatus);

    void wifiSignalChange(CameraInfo cameraInfo, MessageDoorbellActive messageDoorbellActive);
}
