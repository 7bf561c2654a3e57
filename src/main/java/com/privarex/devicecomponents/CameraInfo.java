package com.privarex.devicecomponents;

import com.privarex.devicecomponents.model.CameraInfoOrigin;
import com.v2.clhttpclient.api.model.DeviceInfo;

/**
 * One device (or channel) of the account as the app shows it: the cloud's record plus the state
 * the device last reported (cameraStatus).
 */
public class CameraInfo extends CameraInfoOrigin {

    /** The states a device reports. */
    public enum CameraStatus {
        CLDeviceInfoStatusOnline,
        CLDeviceInfoStatusOffline,
        CLDeviceInfoStatusTurnOff,
        CLDeviceInfoStatusSleep,
        CLDeviceInfoStatusBusy,
        CLDeviceInfoStatusHasUpdate,
        CLDeviceInfoStatusUpdateIsDowning,
        CLDeviceInfoStatusUpdateInstalling,
        CLDeviceInfoStatusOffByUpdate,
    }

    private CameraStatus cameraStatus = CameraStatus.CLDeviceInfoStatusOnline;

    public CameraInfo() {
    }

    public CameraInfo(DeviceInfo device) {
        super(device);
        cameraStatus = device.online ? CameraStatus.CLDeviceInfoStatusOnline : CameraStatus.CLDeviceInfoStatusOffline;
        if (device.online && "OffByManual".equals(device.status)) {
            setTurnedOff(true);
        }
    }

    public CameraStatus getCameraStatus() {
        return cameraStatus;
    }

    /** Also keeps online in step: only offline and off-by-update states count as not online. */
    public void setCameraStatus(CameraStatus status) {
        cameraStatus = status;
        setOnline(status != CameraStatus.CLDeviceInfoStatusOffline && status != CameraStatus.CLDeviceInfoStatusOffByUpdate);
    }

    public boolean isOffByUpdate() {
        return cameraStatus == CameraStatus.CLDeviceInfoStatusOffByUpdate;
    }

    public boolean isDownloading() {
        return cameraStatus == CameraStatus.CLDeviceInfoStatusUpdateIsDowning;
    }

    public boolean isInstalling() {
        return cameraStatus == CameraStatus.CLDeviceInfoStatusUpdateInstalling;
    }

    public boolean isSleepOn() {
        return cameraStatus == CameraStatus.CLDeviceInfoStatusSleep;
    }

    /** A device going to sleep takes the sleep state; one waking from it is online again. */
    public void setSleepOn(boolean sleepOn) {
        if (sleepOn) {
            cameraStatus = CameraStatus.CLDeviceInfoStatusSleep;
        } else if (isSleepOn()) {
            setCameraStatus(CameraStatus.CLDeviceInfoStatusOnline);
        }
    }

    /** The camera turned off by hand (its status OffByManual, code 4, its schedule off) or on again (On, 1). */
    public void setTurnedOff(boolean off) {
        setDeviceStatus(off ? 4 : 1);
        setScheduleOn(!off);
        setCameraStatus(off ? CameraStatus.CLDeviceInfoStatusTurnOff : CameraStatus.CLDeviceInfoStatusOnline);
    }

    public boolean isLowPowerOffline() {
        return isLowPower() && cameraStatus == CameraStatus.CLDeviceInfoStatusOffline;
    }

    /** An update is offered and the account may run it (not a shared device). */
    public boolean hasAllowUpdate() {
        return isHaveUpdate() && !isPrivateShare();
    }

    public boolean isUpdateStatus() {
        return isDownloading() || isInstalling();
    }

    /**
     * The two-way talk with the device: started on one of its stream sessions, until stopped. The
     * stream stand-ins carry no sound, so the talker only keeps which session it talks on.
     */
    private app.camera.CameraChannel audioTalkSession;

    public void startAudioTalker(app.camera.CameraChannel session, long timeout) {
        audioTalkSession = session;
    }

    public boolean isAudioTalking() {
        return audioTalkSession != null;
    }

    public void stopAudioTalker() {
        audioTalkSession = null;
    }

    public void destroyAudioTalker() {
        audioTalkSession = null;
    }

    /** Motion and people detection: as the device's settings report them (event filters, playback). */
    public boolean isSupportMotionDetection() {
        return com.arcsoft.closeli.utils.ex.CameraInfoExKt.isSettingSupport(app.devicemodel.CameraCapabilityUtils.INSTANCE.getMotionDetectionSetting(this));
    }

    public boolean isSupportPeopleDetection() {
        return com.arcsoft.closeli.utils.ex.CameraInfoExKt.isSettingSupport(app.devicemodel.CameraCapabilityUtils.INSTANCE.getPeopleDetectionSetting(this));
    }

    /** Detections that the device record names (set with the record; none by default). */
    private boolean supportSoundDetection, supportVoiceBroadcast, supportPIRDetection, supportTransBoundary,
            supportAlarmRegionDectect;

    public boolean isSupportSoundDetection() { return supportSoundDetection; }
    public void setSupportSoundDetection(boolean support) { supportSoundDetection = support; }
    public boolean isSupportVoiceBroadcast() { return supportVoiceBroadcast; }
    public void setSupportVoiceBroadcast(boolean support) { supportVoiceBroadcast = support; }
    public boolean isSupportPIRDetection() { return supportPIRDetection; }
    public void setSupportPIRDetection(boolean support) { supportPIRDetection = support; }
    public boolean isSupportTransBoundary() { return supportTransBoundary; }
    public void setSupportTransBoundary(boolean support) { supportTransBoundary = support; }
    public boolean isSupportAlarmRegionDectect() { return supportAlarmRegionDectect; }
    public void setSupportAlarmRegionDectect(boolean support) { supportAlarmRegionDectect = support; }

    /** The title of the device: its name; a channel of a recorder (NVR) that has no name of its own is titled "Channel n" (channelTitleRes) by its number from 1. */
    public String getName(android.content.Context context, int channelTitleRes) {
        String name = getName();
        if (context != null && getChannelNo() >= 0 && android.text.TextUtils.isEmpty(name)) {
            return String.format(context.getString(channelTitleRes), String.valueOf(getChannelNo() + 1));
        }
        return name;
    }

    /** The device's time zone for showing its times; the phone's when its setting names none known. */
    public java.util.TimeZone getTimeZone(android.content.Context context) {
        return java.util.TimeZone.getTimeZone(com.arcsoft.closeli.utils.ZonePicker.getTimezoneID(getTimeZone()));
    }

    /** Whether the gun-ball camera's detection is on, as its settings page last saved it. */
    private boolean detectionOn;

    public boolean getDetectionOn() { return detectionOn; }
    public void setDetectionOn(boolean detectionOn) { this.detectionOn = detectionOn; }
}
