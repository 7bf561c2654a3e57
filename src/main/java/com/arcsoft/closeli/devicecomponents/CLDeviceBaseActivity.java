/*
 * Gives device screens one place to hear device events and network changes. onCreate puts the
 * screen on the DeviceManager and NetworkManager listener lists and onDestroy takes it off, so the
 * screen hears them from creation to destruction. Four device events (removed, off for an update,
 * offline, online) record in messageSrcId which device they concern. isSelfMessage then compares
 * that id with the subclass's getSrcId, so a subclass can tell whether an event is about its own
 * device.
 */
package com.arcsoft.closeli.devicecomponents;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.arcsoft.closeli.network.NetworkManager;
import com.arcsoft.closeli.utils.BaseFragmentActivity;
import com.privarex.devicecomponents.CameraInfo;
import com.privarex.devicecomponents.CameraListSource;
import com.privarex.devicecomponents.DeviceListener;
import com.privarex.devicecomponents.DeviceManager;
import com.v3.clsdk.model.MessageDoorbellActive;
import com.v3.clsdk.model.XmppUpdateResponse;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import app.camera.CameraEventListener;

/**
 * The base of the screens that show devices: while it exists it hears the device events of
 * DeviceManager and the network state of NetworkManager. Each event method does nothing here; a
 * screen overrides those it needs.
 */
public abstract class CLDeviceBaseActivity extends BaseFragmentActivity
        implements DeviceListener, NetworkManager.INetworkStatusListener {

    /** The srcId of the device this screen is about (null or empty when it is about none). */
    public abstract String getSrcId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration comes after super.onCreate, so the base activity has done its setup before
        // any event can reach this screen.
        super.onCreate(savedInstanceState);
        DeviceManager.getInstance().addListener(this);
        NetworkManager.addListener(this);
    }

    @Override
    protected void onDestroy() {
        // Takes the screen off both lists before super.onDestroy, matching each add in onCreate,
        // so events stop while the screen is still whole.
        DeviceManager.getInstance().removeListener(this);
        NetworkManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onNetworkStatusChanged(boolean isConnected) {
    }

    @Override
    public void addDevice(String serialNumber) {
    }

    @Override
    public void addDeviceError(JSONObject result) {
    }

    @Override
    public void batteryStatusChange(CameraEventListener.CameraEvent event, CameraInfo cameraInfo, MessageDoorbellActive messageDoorbellActive) {
    }

    @Override
    public void cellFull(CameraInfo cameraInfo, MessageDoorbellActive messageDoorbellActive) {
    }

    @Override
    public void cellLow(CameraInfo cameraInfo, MessageDoorbellActive messageDoorbellActive) {
    }

    @Override
    public void downloadProgress(CameraInfo cameraInfo) {
    }

    @Override
    public void getCameraListError(long code) {
    }

    @Override
    public void isCameraBusy(CameraInfo cameraInfo) {
    }

    @Override
    public void magicZoom(CameraInfo cameraInfo) {
    }

    @Override
    public void notifyDeviceChange(List<CameraInfo> devices, CameraListSource source) {
    }

    @Override
    public void offByUpdate(String serialNum, boolean isAlive) {
        // The serial number stands in as the device's srcId here. A subclass that overrides this
        // method or the other three recording methods must call super first, or isSelfMessage
        // keeps the id of an earlier event.
        messageSrcId = serialNum;
    }

    @Override
    public void offLineDevice(CameraInfo cameraInfo, boolean isAlive) {
        // A null camera clears the id, so isSelfMessage answers false for this event.
        messageSrcId = cameraInfo == null ? null : cameraInfo.getSrcId();
    }

    @Override
    public void onCameraMessage(CameraEventListener.CameraEvent event, Object data, Map<String, String> extras) {
    }

    @Override
    public void onLineDevice(CameraInfo cameraInfo, Object object) {
        messageSrcId = cameraInfo == null ? null : cameraInfo.getSrcId();
    }

    @Override
    public void removeDevice(String deviceMac, String uid, boolean result) {
        // The device's MAC is what gets compared with getSrcId; uid and result are not kept.
        messageSrcId = deviceMac;
    }

    @Override
    public void serviceChange(CameraInfo cameraInfo) {
    }

    @Override
    public void sleepOn(CameraInfo cameraInfo, MessageDoorbellActive messageDoorbellActive) {
    }

    @Override
    public void turnOffDevice(CameraInfo cameraInfo) {
    }

    @Override
    public void turnOnDevice(CameraInfo cameraInfo) {
    }

    @Override
    public void updateAlarmStatus(CameraInfo cameraInfo, String alarmStatus) {
    }

    @Override
    public void updateSubDeviceCount(String serialNumber, int subDeviceCount) {
    }

    @Override
    public void updatingCamera(CameraInfo cameraInfo, XmppUpdateResponse xmppUpdateResponse) {
    }

    @Override
    public void updatingLightStatus(CameraInfo cameraInfo, int lightStatus) {
    }

    @Override
    public void updatingStatus(CameraInfo cameraInfo, int updatingStatus) {
    }

    @Override
    public void wifiSignalChange(CameraInfo cameraInfo, MessageDoorbellActive messageDoorbellActive) {
    }

    /** The device of the event being handled (removed, off for an update, off or online). */
    private String messageSrcId;

    /** Whether the device event being handled is about this screen's device. */
    protected boolean isSelfMessage() {
        // The id stays set until the next of the four recording events. The match ignores case:
        // "AB12" against a getSrcId of "ab12" is true, and a null id or a null getSrcId gives
        // false.
        return messageSrcId != null && messageSrcId.equalsIgnoreCase(getSrcId());
    }
}
