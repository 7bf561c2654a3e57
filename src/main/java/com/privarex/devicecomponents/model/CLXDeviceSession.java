package com.privarex.devicecomponents.model;

import com.v3.clsdk.DeviceCommandSession;
import com.v3.clsdk.model.SdcardStatusInfo;
import com.arcsoft.fullrelayjni.Event;
import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TimelineDef;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.camera.CameraChannel;
import app.camera.CameraDevice2;
import p2p.P2PSession;

/**
 * The sessions to one device: the command session (cmdSession), and the stream session a
 * low-power device is reached through (busyStream), one per device and channel name for the life
 * of the app.
 */
public class CLXDeviceSession {
    private static final Map<String, P2PSession> STREAMS = new ConcurrentHashMap<>();

    private final CameraInfoOrigin cameraInfo;
    private final CameraDevice2 cmdSession;

    public CLXDeviceSession(CameraInfoOrigin cameraInfo) {
        this.cameraInfo = cameraInfo;
        this.cmdSession = new DeviceCommandSession(cameraInfo.getSrcId(), cameraInfo::isOnline);
    }

    public CameraInfoOrigin getCameraInfo() {
        return cameraInfo;
    }

    public CameraDevice2 getCmdSession() {
        return cmdSession;
    }

    public CameraChannel getBusyStream() {
        return getBusyStream("busy");
    }

    /** The stream session of the named channel of this device. */
    public CameraChannel getBusyStream(String channelName) {
        String srcId = cameraInfo.getSrcId();
        return STREAMS.computeIfAbsent(srcId + '#' + channelName, k -> new P2PSession(0, srcId, channelName));
    }

    /**
     * The stream session that live video and stream commands use: the device's busy stream. The
     * three flags tell a real P2P stack how to connect; the stand-in sessions connect one way only.
     */
    public CameraChannel getStreamSession(boolean flag1, boolean flag2, boolean flag3) {
        return getBusyStream();
    }

    /** The stream channel that live video uses (the stand-in sessions have one: the busy stream's). */
    public String getLiveChannel(boolean subStream) {
        return "busy";
    }

    /** The same stream session, asked for by channel and lens name. */
    public CameraChannel getStreamSession(boolean flag1, boolean flag2, boolean flag3, String channel, com.v2.clsdk.player.ChannelName channelName, boolean flag4) {
        return getBusyStream();
    }

    public SdcardStatusInfo getSdcardStatusInfo(String srcId) {
        return cmdSession.getSdcardStatusInfo(srcId);
    }

    public int getSDCardInfo(SDCardInfo.SDCardUsage usage) {
        return cmdSession.getSDCardInfo(cameraInfo.getSrcId(), usage);
    }

    /** The days on which the device's SD card recorded events. */
    public com.v3.clsdk.model.SdcardEventCalendar getSdcardEventCalendar(String srcId) {
        return cmdSession.getSdcardEventCalendar(srcId);
    }

    /** The events recorded on the device's SD card, a page of them asked through the stream session. */
    public int getSDCardTimelineEventList(TimelineDef.InTimeLineParam in, TimelineDef.OutTimeLineParam out) {
        return getBusyStream().getTimelineEventList(in, out, cameraInfo.getSrcId());
    }

    /** The recorded sections of the device's SD card, a page of them asked through the stream session. */
    public int getSDCardTimeLineSectionList(TimelineDef.InTimeLineParam in, TimelineDef.OutTimeLineParam out) {
        return getBusyStream().getTimelineSectionList(in, out, cameraInfo.getSrcId());
    }

    /**
     * The same, of a device reached directly over its own Wi-Fi (AP mode): that goes through the
     * device's hotspot service, which no device here offers, so the query fails (-1).
     */
    public int getSDCardTimeLineSectionListAP(TimelineDef.InTimeLineParam in, TimelineDef.OutTimeLineParam out) {
        return -1;
    }

    /** The events of a device in AP mode (through its hotspot service, as above): none come, so null. */
    public Event getEventListAP(long start, long end, int pageSize) {
        return null;
    }

    /** The stream session of a video call with the device: the phone's camera and voice go to it. */
    public CameraChannel getVideoChatStream() {
        return getBusyStream("videoChat");
    }

    /** The camera's battery, as the state it last reported (its record keeps it). */
    public com.arcsoft.closeli.dhlive.mulichannel.CameraBattery getCameraBatteryStatus() {
        return com.arcsoft.closeli.dhlive.mulichannel.CameraBattery.of(cameraInfo.getBatteryStatus());
    }

    /** The id of the device these sessions reach (its srcId). */
    public String getDeviceId() {
        return cameraInfo.getSrcId();
    }

    /** The stream session of a lens and channel of this device (a recorder's, -1 for none): the stand-in sessions have one, the busy stream. */
    public CameraChannel getBusyStream(com.v2.clsdk.player.ChannelName channelName, int channelNo) {
        return getBusyStream();
    }
}
