/*
 * Declares the contract for one camera connection on top of the CameraCore operations. It covers
 * streaming and status queries, per-device settings, SD-card and timeline lookups, relay and LAN
 * addressing, and sending raw data, media, commands and structured messages. The interface holds
 * no state or behaviour of its own, so an implementer supplies every member. Members repeated with
 * identical signatures in CameraDevice2 can be satisfied by one body in a class that implements
 * both.
 */
package app.camera;

import com.arcsoft.fullrelayjni.Event;
import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TCPBufferMedia;
import com.arcsoft.fullrelayjni.TimelineDef;
import com.v3.clsdk.model.CLXMsgParam;
import com.v3.clsdk.model.IXmppResponse;


/**
 * Every CameraCore method is inherited here as well, so an implementer has to provide both sets.
 */
public interface CameraChannel extends CameraCore {
    int getBatteryLevel();

    byte[] getRawFrame();

    int getRealtimeStatus(String deviceId);

    Event getEvent(int type, long handle, long timestamp, int index);

    /**
     * Same name and parameter types as CameraDevice2.getSDCardInfo, so a class implementing both
     * interfaces satisfies them with a single method.
     */
    int getSDCardInfo(String msgType, SDCardInfo.SDCardUsage msgContent);

    String getSessionId();

    int getStatus();

    int getStreamChannel();

    int getVolume();

    void onRawData(byte[] data);

    void reset();

    void setCallback(CameraCallback cameraCallback);

    int setFirmwareUrl(String deviceId, String url);

    void setLanAddress(String address);

    int setPort(String os, int v);

    void setPassword(String password);

    int setSdStorageQuality(String msgType, int msgContent);

    int setSdUsage(SDCardInfo.SDCardUsage msgContent, String msgType);

    int setSensorLevel(String deviceId, int level);

    int setStreamMode(String msgType, int msgContent);

    int setWifiCredentials(String writeTo, String passwordTrigger);

    void stopStreaming();

    int setAudioVolume(String deviceId, int volume);

    int setDeviceName(String deviceId, String name);


    boolean isStreaming();

    void updateRelayIPAndPort(String msgType, int respMessage);

    void updateLanIPAndPort(String ip, int port);

    int setGunballRectify(String deviceId, int rectify);

    int setMicGain(String deviceId, int gain);

    /**
     * Deprecated, so callers get a compiler warning, yet every implementer still has to provide
     * it; isBusy below is in the same state.
     */
    @Deprecated
    boolean isOnline();


    int setResolution(String deviceId, int width, int height);


    @Deprecated
    boolean isBusy();

    int setFlip(String deviceId, int flip);

    int setNightMode(String deviceId, int mode);

    String getSnapshotPath(String levelD);

    void setHandle(long setTime);

    byte[] getThumbnail(int width, int height, String path);

    long getTimestamp();

    int setGunballLink(String deviceId, String linkedId);

    int sendRawData(int type, long channel, byte[] sendData);

    int pauseRecording(String deviceId);

    /**
     * getTimelineSectionList, getTimelineEventList and queryTimeline take the same three
     * parameters: an input and an output TimelineDef parameter object and a camera name.
     */
    int getTimelineSectionList(TimelineDef.InTimeLineParam msgType, TimelineDef.OutTimeLineParam msgContent, String cameraName);

    int getTimelineEventList(TimelineDef.InTimeLineParam msgType, TimelineDef.OutTimeLineParam msgContent, String cameraName);

    int queryTimeline(TimelineDef.InTimeLineParam msgType, TimelineDef.OutTimeLineParam msgContent, String cameraName);

    int setRecordMode(String msgType, int msgContent);

    void setUdpDatagramSettings(String key, int activeOffset, String cpCode, String crt, String localCa);

    void sendCommandReply(int type, long setTime, String message, String arcsoftCall);

    void sendCommandResult(int type, long handle, String message, String extra, int code);

    int setParameters(int type, int value, int extra);

    int sendMedia(TCPBufferMedia media, long handle);

    int setQuality(int quality, int streamId, int hispeed);

    void sendControl(String userInfo, int controlWindow, String fileName, String peerId, String command);

    void sendRequest(int actId, long session, String path, String userData, int timeout);

    /**
     * sendMessage, sendMessageTo, getDeviceLiveCount and getHandle repeat CameraDevice2's
     * declarations exactly, so one implementation serves both interfaces.
     */
    int sendMessage(CLXMsgParam clxMsgParam, CameraRequest cameraRequest);

    IXmppResponse sendMessageTo(String deviceId, int request, int subRequest, Object content);

    String getDeviceLiveCount(String deviceId);

    long getHandle();

    /** The device's wake words, as JSON text: [{"corpus": "..."}, ...]. */
    String getWakeWord(String deviceId);

    /** Plays the named programme on the device; 0 when it plays. */
    int playProgramme(String deviceId, String name);
}
