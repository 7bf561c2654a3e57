/*
 * P2PSession serves a camera channel through a native P2P buffer owned by a TCPBufferProxy. The
 * constructor creates that buffer from a given handle and registers a listener with
 * CameraMessageCenter. The listener records the camera's p2p start time, and getTimestamp returns
 * it. Timeline queries and audio-buffer attach and detach go to the native buffer through
 * bufferProxy and handle; most other operations return fixed values without touching it. uninit
 * unregisters the listener and frees the buffer, and isStreaming is true only while both
 * bufferProxy and handle are still set.
 */
package p2p;

import com.arcsoft.fullrelayjni.Event;
import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TCPBufferMedia;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.arcsoft.fullrelayjni.TimelineDef;
import com.v2.clsdk.common.Logger2;
import com.v3.clsdk.model.CLXDeviceWifiInfo;
import com.v3.clsdk.model.CLXMsgParam;
import com.v3.clsdk.model.CameraMessageInfo;
import com.v3.clsdk.model.GPSInfo;
import com.v3.clsdk.model.GetCameraWiFiListResult;
import com.v3.clsdk.model.IXmppResponse;
import com.v3.clsdk.model.OSDInfo;
import com.v3.clsdk.model.SdcardEventCalendar;
import com.v3.clsdk.model.SdcardStatusInfo;

import java.util.Map;

import org.json.JSONObject;

import app.camera.CameraChannel;
import app.camera.CameraEventListener;
import app.camera.CameraRequest;
import app.camera.CameraCallback;
import app.camera.CameraMessageCenter;
import com.v3.clsdk.model.PtzDirection;

public class P2PSession implements CameraChannel {
    /**
     * Stored by setCallback and read only by uninit, which uses it to decide whether the release
     * is posted or runs at once.
     */
    private CameraCallback streamHandler = null;
    /**
     * Holds whatever setLanAddress last stored; getSessionId returns this field unchanged.
     */
    private String streamUrl = "";
    /**
     * Stays -1 until a matching type 1819 camera message parses as a long; getTimestamp returns it
     * as is.
     */
    private long p2pStartTime = -1L;
    /**
     * Set to null by releaseBuffer after the native uninit, which makes isStreaming false for
     * good.
     */
    private TCPBufferProxy bufferProxy = null;
    private CameraEventListener cameraListener;
    private String srcId;
    private String channelId;
    /**
     * Native buffer handle returned by AM_P2P_Buffer_Init, not the handle passed to the
     * constructor; releaseBuffer sets it to 0.
     */
    private long handle;

    {
        // Built in an instance initializer, which runs before the constructor body, so
        // cameraListener is already set when the constructor registers it.
        cameraListener = new CameraEventListener() {
            @Override
            public void onCameraMessage(
                    CameraEvent msg,
                    Object original,
                    Map<String, String> contentPairs) {
                // Only CameraMessage events matter; online and offline notifications also arrive
                // through the two empty callbacks below.
                if (msg != CameraEvent.CameraMessage) {
                    return;
                }

                // The payload must be a CameraMessageInfo before the cast below; any other object
                // is ignored silently.
                if (!CameraMessageInfo.class.isInstance(original)) {
                    return;
                }

                CameraMessageInfo userMessage = (CameraMessageInfo) original;
                // Every session sees messages for all cameras, so only those whose source id
                // matches this session's, ignoring case, are used; the others are only logged.
                if (!getSrcId().equalsIgnoreCase(userMessage.getSrcId())) {
                    Logger2.debug("P2PSession", String.format("SrcId:%s, doesn't match %s)", getSrcId(), userMessage.getSrcId()));
                    return;
                } else if (userMessage.getType() == 1819) { // camera p2p start time message
                    try {
                        // The value is turned into text and then parsed, so a value "12345" gives
                        // 12345L; text that is not a long leaves the earlier value, -1 at first,
                        // in place.
                        p2pStartTime = Long.parseLong(String.valueOf(userMessage.getValue()));
                        Logger2.debug("P2PSession", String.format("Receive camera p2p start time: [%s]", userMessage.getValue()));
                    } catch (NumberFormatException ex) {
                        Logger2.debug("P2PSession", String.format("Can not parse p2p start time: msg=[%s]", ex.getMessage()));
                    }
                }
            }

            @Override
            public void onCameraOnline(String srcId, String canonicalId, Object original) {
            }

            @Override
            public void onCameraOffline(String srcId, String canonicalId, Object original) {
            }
        };
    }

    public P2PSession(long handle, String srcId, String channelId) {
        this.srcId = srcId;
        this.channelId = channelId;

        bufferProxy = new TCPBufferProxy();
        // The second argument is fixed at 0, and the result replaces the constructor's handle as
        // the one every later buffer call uses.
        this.handle = bufferProxy.AM_P2P_Buffer_Init(handle, 0);
        // Static and shared by all buffers: native logging is 1 when Logger2's level is above 0,
        // otherwise 0.
        TCPBufferProxy.AM_Tcp_Buffer_Set_Loglevel(Logger2.getLogLevel() > 0 ? 1 : 0);

        // Paired with the removal in releaseBuffer; until uninit frees the buffer, the listener
        // keeps this session reachable from the message center.
        CameraMessageCenter.getInstance().addCameraMessageListener(cameraListener);
        Logger2.debug("P2PSession", "add cameraMessageListener");
    }

    private int releaseBuffer() {
        // The listener is removed before the streaming check, so it is removed even when the
        // buffer was already freed.
        CameraMessageCenter.getInstance().removeCameraMessageListener(cameraListener);
        int ret = -1;
        Logger2.debug("P2PSession",
                String.format("Uninit start srcId=[%s], channel=[%s], handle=[%s], session=[%s]",
                        getSrcId(), "OldP2P", handle, this));

        // Frees the buffer only once: a second call finds isStreaming false and returns -1 without
        // calling native code.
        if (isStreaming()) {
            long temp = handle;
            // The handle is set to 0 before the native uninit, so isStreaming and the timeline
            // methods already see 0 and stop using the buffer while the native teardown runs.
            handle = 0;
            ret = bufferProxy.AM_P2P_Buffer_Uninit(temp);
            bufferProxy = null;
        }

        Logger2.debug("P2PSession",
                String.format("Uninit end, ret=[%s], srcId=[%s], channel=[%s],  session=[%s]",
                        ret, getSrcId(), "OldP2P", this));

        return ret;
    }

    @Override
    public int setSensorLevel(String datapointId, int value) {
        return 0;
    }

    @Override
    public void sendCommandReply(int reqId, long session, String content, String parameter) {

    }

    @Override
    public byte[] getRawFrame() {
        return new byte[0];
    }

    @Override
    public int setRecordMode(String datapointId, int value) {
        return 0;
    }

    @Override
    public int getTimelineSectionList(TimelineDef.InTimeLineParam param, TimelineDef.OutTimeLineParam out, String userData) {
        Logger2.debug("P2PSession", "getTimeLineSectionList via p2p");
        // The proxy and handle are copied into locals so the check and the native call use the
        // same pair even if releaseBuffer clears the fields at the same time; after release this
        // returns -1.
        TCPBufferProxy proxy = bufferProxy;
        long bufferHandle = handle;
        if (proxy == null || bufferHandle == 0) {
            return -1;
        }
        // Passes the session's channel id and a fixed 1 along with the caller's in and out
        // parameters; the native return code goes back to the caller unchanged.
        return proxy.AM_Tcp_Buffer_Get_Timeline_Section_List(bufferHandle, getChannelId(),
                1, param, out, userData);
    }

    @Override
    public int setFirmwareUrl(String datapointId, String url) {
        return 0;
    }

    @Override
    public int getBatteryLevel() {
        return 0;
    }

    @Override
    public int setAudioVolume(String datapointId, int value) {
        return 0;
    }

    @Override
    public int setMicGain(String datapointId, int value) {
        return 0;
    }

    @Override
    public boolean isStreaming() {
        // Becomes true in the constructor and false after releaseBuffer; stopStreaming does not
        // change it.
        return bufferProxy != null && handle != 0;
    }

    @Override
    public boolean isOnline() {
        return true;
    }

    @Override
    public void stopStreaming() {
        // Only detaches the audio buffer from the native buffer; the buffer itself stays open
        // until uninit.
        TCPBufferProxy proxy = bufferProxy;
        if (proxy != null) {
            proxy.AM_P2P_Buffer_Remove_AudioBuffer(handle);
        }
    }

    @Override
    public int setWifiCredentials(String ssid, String pswd) {
        return -1;
    }

    @Override
    public byte[] getThumbnail(int width, int height, String parameter) {
        return new byte[0];
    }

    @Override
    public int getTimelineEventList(TimelineDef.InTimeLineParam param, TimelineDef.OutTimeLineParam out, String userData) {
        TCPBufferProxy proxy = bufferProxy;
        long bufferHandle = handle;
        if (proxy == null || bufferHandle == 0) {
            return -1;
        }
        // Same pattern as the section list: a local copy, -1 once released, and otherwise the
        // native event list for this channel with the flag true.
        return proxy.AM_Tcp_Buffer_Get_Timeline_Event_List(bufferHandle, getChannelId(), true, param, out, userData);
    }

    @Override
    public int pauseRecording(String parameter) {
        return 0;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getSrcId() {
        return srcId;
    }

    @Override
    public int setQuality(int originResponse, int streamId, int hispeed) {
        return 0;
    }

    @Override
    public int addAlarmVoice(String datapointId, JSONObject value) {
        return 0;
    }

    @Override
    public void sendControl(String userInfo, int controlWindow, String fileName, String peerId, String command) {
        Logger2.debug("P2PSession",
                String.format("updateApModeParam of P2PSession %s, should be a mistake call", getSrcId()));
    }

    @Override
    public void setCallback(CameraCallback callback) {
        streamHandler = callback;
    }

    @Override
    public int getStatus() {
        // Gives the same fixed status whatever state the buffer is in.
        return 2;
    }

    @Override
    public int deleteAlarmVoice(String datapointId, JSONObject value) {
        return 0;
    }

    @Override
    public void setHandle(long localHandle) {
        // Does not replace the handle field: localHandle is attached as an audio buffer to this
        // session's native buffer under its channel id, and stopStreaming detaches it again.
        // Nothing happens after release, when the proxy is null.
        TCPBufferProxy proxy = bufferProxy;
        if (proxy != null) {
            proxy.AM_P2P_Buffer_Add_AudioBuffer(handle, localHandle, getChannelId());
        }
    }

    @Override
    public int getVolume() {
        return 0;
    }

    @Override
    public int formatSDCard(String datapointId) {
        return 0;
    }

    @Override
    public void sendRequest(int actId, long session, String path, String userData, int timeout) {

    }

    @Override
    public GetCameraWiFiListResult getCameraWiFiList(String id) {
        return null;
    }

    @Override
    public String getDeviceLiveCount(String datapointId) {
        return null;
    }

    @Override
    public GPSInfo getGPSInfo(String id) {
        return null;
    }

    @Override
    public long getHandle() {
        return handle;
    }

    @Override
    public String getOSVoiceList(String id) {
        return null;
    }

    @Override
    public OSDInfo getOsdInfo(String datapointId) {
        return null;
    }

    @Override
    public int[] getPtzPosition(String datapointId, String lense) {
        return new int[0];
    }

    @Override
    public int getRealtimeStatus(String datapointId) {
        return 0;
    }

    @Override
    public int getSDCardInfo(String datapointId, SDCardInfo.SDCardUsage sdCard) {
        return 0;
    }

    @Override
    public SdcardEventCalendar getSdcardEventCalendar(String datapointId) {
        return null;
    }

    @Override
    public SdcardStatusInfo getSdcardStatusInfo(String datapointId) {
        return null;
    }

    @Override
    public int getStreamChannel() {
        return -1;
    }

    @Override
    public int sendRawData(int rawCommand, long session, byte[] rawBytes) {
        return 0;
    }

    @Override
    public int setDeviceName(String datapointId, String value) {
        return 0;
    }

    @Override
    public Event getEvent(int size, long eventId, long fullEvent, int resultFieldType) {
        return null;
    }

    @Override
    public String getSessionId() {
        // Returns the value stored by setLanAddress.
        return streamUrl;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public int setStreamMode(String userData, int mode) {
        return 0;
    }

    @Override
    public int sendMedia(TCPBufferMedia media, long flag) {
        return 0;
    }

    @Override
    public int setNightMode(String datapointId, int value) {
        return 0;
    }

    @Override
    public void reset() {

    }

    @Override
    public void onRawData(byte[] rawData) {
    }

    @Override
    public void setPassword(String password) {
        Logger2.warn("P2PSession", "preSetupP2PChannel via p2pSession, it may be a mistake call");
    }

    @Override
    public int renameAlarmVoice(String datapointId, JSONObject value) {
        return 0;
    }

    @Override
    public int setFlip(String datapointId, int reverseOrFlip) {
        return 0;
    }

    @Override
    public int sendMessage(CLXMsgParam request, CameraRequest msgParam) {
        return 0;
    }

    @Override
    public IXmppResponse sendMessageTo(String id, int flag, int filetype, Object data) {
        return null;
    }

    @Override
    public int setAlarmVoice(String id, JSONObject value) {
        return 0;
    }

    @Override
    public int setCameraWiFiInfo(String id, CLXDeviceWifiInfo wifiInfo) {
        return 0;
    }

    @Override
    public int setDeviceDoorbellCallResult(String id, int result) {
        return 0;
    }

    @Override
    public int setDevicePlayReplyVoice(String id, String voiceName, String value) {
        return 0;
    }

    @Override
    public int setGunballLink(String linkage, String datapointId) {
        return 0;
    }

    @Override
    public int setGunballRectify(String datapointId, int value) {
        return 0;
    }

    @Override
    public int setPtzPosition(String datapointId, PtzDirection ptzCommand, int flag, int[] position, String lense) {
        return 0;
    }

    @Override
    public int setSDCardPlackBackSpeed(Double speed) {
        return -1;
    }

    @Override
    public int setSdStorageQuality(String datapointId, int initParam) {
        return 0;
    }

    @Override
    public int setSubHDVideo(String id, String value) {
        return -1;
    }

    @Override
    public int setSubHDVideoNew(String id, String value) {
        return -1;
    }

    @Override
    public String getSnapshotPath(String id) {
        return null;
    }

    @Override
    public int queryTimeline(TimelineDef.InTimeLineParam param, TimelineDef.OutTimeLineParam out, String userData) {
        return 0;
    }

    @Override
    public void uninit() {
        // Read once into a local so the null check and the post use the same callback.
        CameraCallback handler = streamHandler;
        if (handler != null) {
            // With a callback, the release is posted to it and then run on a new thread, so uninit
            // returns before the buffer is freed and the native uninit does not run on the
            // callback's own thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Here this is the posted Runnable, not the session, so the log shows the
                    // Runnable's identity.
                    Logger2.debug("P2PSession", "post 2 handler uninit:" + this);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            Logger2.debug("P2PSession", "post 2 handler uninit: in Thread" + this);
                            // Runs on the new thread; together with the zeroed handle, any
                            // timeline call after this point returns -1.
                            releaseBuffer();
                        }
                    }).start();
                }
            });
        } else {
            Logger2.debug("P2PSession", "Uninit streamBuffer is null");
            // With no callback set, the listener removal and buffer release run synchronously on
            // the caller's thread.
            releaseBuffer();
        }
    }

    @Override
    public void updateLanIPAndPort(String ip, int port) {
    }

    @Override
    public void updateRelayIPAndPort(String ip, int port) {
        Logger2.debug("P2PSession",
                String.format("updateRelayIPAndPort of P2PSession %s, should be a mistake call", getSrcId()));
    }

    @Override
    public int setResolution(String datapointId, int position, int value) {
        return 0;
    }

    @Override
    public int setSdUsage(SDCardInfo.SDCardUsage usage, String datapointId) {
        return -1;
    }

    @Override
    public void setLanAddress(String sesstionUrl) {
        // Stored only for getSessionId; it is not passed to the native buffer.
        streamUrl = sesstionUrl;
    }

    @Override
    public int setPort(String datapointId, int portType) {
        return 0;
    }

    @Override
    public long getTimestamp() {
        // Returns -1 until a type 1819 message for this source id has been parsed.
        return p2pStartTime;
    }

    // The operations of CameraCore and CameraChannel that a P2P buffer does not carry.

    @Override
    public String getCameraIP(String deviceId) {
        return null;
    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public void sendCommandResult(int type, long handle, String message, String extra, int code) {
    }

    @Override
    public int setContinuePreview(String deviceId) {
        return 0;
    }

    @Override
    public int setParameters(int type, int value, int extra) {
        return 0;
    }

    @Override
    public int setSwitchApDirection(String deviceId, int direction) {
        return 0;
    }

    @Override
    public int setSwitchRemoteRelay(String deviceId, int mode) {
        return 0;
    }

    @Override
    public void setUdpDatagramSettings(String key, int activeOffset, String cpCode, String crt, String localCa) {
    }

    @Override
    public String getWakeWord(String deviceId) {
        return null;
    }

    @Override
    public int playProgramme(String deviceId, String name) {
        // Like setSubHDVideo and setSdUsage, this reports -1 rather than the 0 most unsupported
        // setters return.
        return -1;
    }
}
