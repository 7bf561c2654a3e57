// Stand-in for the device SDK's command session to one device, which no registry serves: no
// device is reached. A command succeeds (0) while the device counts as connected and fails (-1)
// otherwise; what a command sets (alarm voices, PTZ position, audio, SOS, call, Wi-Fi) is kept per
// device and read back by the getters (the PTZ position also by the old channel's position query,
// which a turn of the old channel moves a step). A device's SD card is in the state a try gave it
// (setSdCardStatus); a format leaves it ready. Nothing is streamed.
package com.v3.clsdk;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.v3.clsdk.model.CLXDeviceWifiInfo;
import com.v3.clsdk.model.CLXMsgParam;
import com.v3.clsdk.model.GPSInfo;
import com.v3.clsdk.model.GetCameraWiFiListResult;
import com.v3.clsdk.model.IXmppResponse;
import com.v3.clsdk.model.NetInfo;
import com.v3.clsdk.model.OSDInfo;
import com.v3.clsdk.model.PtzDirection;
import com.v3.clsdk.model.XmppPtzResponse;
import com.v3.clsdk.model.SdcardEventCalendar;
import com.v3.clsdk.model.SdcardStatusInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import app.camera.CameraDevice2;
import app.camera.CameraRequest;

public class DeviceCommandSession implements CameraDevice2 {
    private static final int OK = 0;
    private static final int FAIL = -1;

    /** What the commands set, by device id. */
    private static final Map<String, Map<String, Object>> STATE = new ConcurrentHashMap<>();

    private final String deviceId;
    private final BooleanSupplier connected;
    private boolean networkUp = true;

    public DeviceCommandSession(String deviceId, BooleanSupplier connected) {
        this.deviceId = deviceId;
        this.connected = connected;
    }

    /** What the hub of a device tells as its battery level (percent), as a try gives it. */
    public static void setHubBatteryLevel(String deviceId, int level) {
        state(deviceId).put("hubBattery", level);
    }

    /** The status of the SD card in a device (3: ready, 4: to be formatted), as a try gives it. */
    public static void setSdCardStatus(String deviceId, int status) {
        state(deviceId).put("sdCard", status);
    }

    /** Drops what every session set (sign-out). */
    public static void clearAll() {
        STATE.clear();
    }

    private static Map<String, Object> state(String deviceId) {
        return STATE.computeIfAbsent(String.valueOf(deviceId), k -> new ConcurrentHashMap<>());
    }

    private int set(String deviceId, String key, Object value) {
        if (!isConnected()) {
            return FAIL;
        }
        if (value == null) {
            state(deviceId).remove(key);
        } else {
            state(deviceId).put(key, value);
        }
        return OK;
    }

    private Object get(String deviceId, String key) {
        return isConnected() ? state(deviceId).get(key) : null;
    }

    private int command() {
        return isConnected() ? OK : FAIL;
    }

    @Override public boolean isConnected() { return networkUp && connected.getAsBoolean(); }
    @Override public void setNetworkStatus(boolean connected) { networkUp = connected; }
    @Override public void uninit() { }
    @Override public long getHandle() { return 0; }
    @Override public String getSDKVersion() { return "stand-in"; }

    // alarm voices: a JSON list per device, each entry with its "id"
    private JSONArray voices(String deviceId) {
        Object v = state(deviceId).get("voices");
        return v instanceof JSONArray ? (JSONArray) v : new JSONArray();
    }

    private int changeVoice(String deviceId, JSONObject params, boolean remove) {
        if (!isConnected() || params == null) {
            return FAIL;
        }
        JSONArray kept = new JSONArray();
        JSONArray all = voices(deviceId);
        String id = params.optString("id");
        for (int i = 0; i < all.length(); i++) {
            JSONObject v = all.optJSONObject(i);
            if (v != null && !id.equals(v.optString("id"))) {
                kept.put(v);
            }
        }
        if (!remove) {
            kept.put(params);
        }
        state(deviceId).put("voices", kept);
        return OK;
    }

    @Override public String getOSVoiceList(String deviceId) { return isConnected() ? voices(deviceId).toString() : null; }
    @Override public int addAlarmVoice(String deviceId, JSONObject params) { return changeVoice(deviceId, params, false); }
    @Override public int renameAlarmVoice(String deviceId, JSONObject params) { return changeVoice(deviceId, params, false); }
    @Override public int deleteAlarmVoice(String deviceId, JSONObject params) { return changeVoice(deviceId, params, true); }
    @Override public int setAlarmVoice(String deviceId, JSONObject params) { return set(deviceId, "alarmVoice", params); }

    // PTZ
    @Override public int[] getPtzPosition(String deviceId, String channel) { return (int[]) get(deviceId, "ptz#" + channel); }
    /** A move without a position (a step, a turn) leaves the kept position as it is. */
    @Override public int setPtzPosition(String deviceId, PtzDirection direction, int step, int[] position, String channel) {
        return position == null ? command() : set(deviceId, "ptz#" + channel, position.clone());
    }

    // what the device reports: nothing beyond what was set here
    @Override public String getCameraIP(String deviceId) { return (String) get(deviceId, "ip"); }
    @Override public GetCameraWiFiListResult getCameraWiFiList(String deviceId) { return isConnected() ? new GetCameraWiFiListResult() : null; }
    @Override public GPSInfo getGPSInfo(String deviceId) { return (GPSInfo) get(deviceId, "gps"); }
    @Override public OSDInfo getOsdInfo(String deviceId) { return (OSDInfo) get(deviceId, "osd"); }
    @Override public SdcardEventCalendar getSdcardEventCalendar(String deviceId) { return isConnected() ? new SdcardEventCalendar() : null; }
    /** The card's status, with its need of a format (status 4), no other device's data and normal speed; blank without a card. */
    @Override public SdcardStatusInfo getSdcardStatusInfo(String deviceId) {
        if (!isConnected()) {
            return null;
        }
        SdcardStatusInfo info = new SdcardStatusInfo();
        Object status = state(deviceId).get("sdCard");
        if (status instanceof Integer) {
            info.setStatus((Integer) status);
            info.setFormat((Integer) status == 4 ? 1 : 0);
            info.setOtherDocumentsFlag(0);
            info.setStorageStatus(1);
        }
        return info;
    }
    @Override public int getSDCardInfo(String deviceId, SDCardInfo.SDCardUsage usage) { return command(); }
    @Override public NetInfo getNetInfo(String deviceId) { return isConnected() ? new NetInfo() : null; }
    @Override public String getWifiStrength(String deviceId) { return (String) get(deviceId, "wifiStrength"); }
    @Override public long get4GSignalStrength(String deviceId) { return isConnected() ? 0 : FAIL; }
    @Override public String getTempHumi(String deviceId) { return (String) get(deviceId, "tempHumi"); }
    @Override public String getDoorbellPowerStatus(String deviceId) { return (String) get(deviceId, "power"); }
    @Override public int getHubBatteryLevel() { Object v = get(deviceId, "hubBattery"); return v == null ? -1 : (Integer) v; }
    @Override public String getDeviceLiveCount(String deviceId) { return isConnected() ? "0" : null; }
    @Override public String petFeederGetStatus(String deviceId) { return (String) get(deviceId, "feeder"); }

    // settings and commands
    /** A formatted card is ready. */
    @Override public int formatSDCard(String deviceId) {
        if (!isConnected()) {
            return FAIL;
        }
        state(deviceId).computeIfPresent("sdCard", (k, v) -> 3);
        return OK;
    }
    @Override public int setCameraWiFiInfo(String deviceId, CLXDeviceWifiInfo wifiInfo) { return set(deviceId, "wifi", wifiInfo); }
    @Override public int setContinuePreview(String deviceId) { return command(); }
    @Override public int setDeviceDoorbellCallResult(String deviceId, int result) { return set(deviceId, "callResult", result); }
    @Override public int setDevicePlayReplyVoice(String deviceId, String voice, String extra) { return set(deviceId, "replyVoice", voice); }
    @Override public int setSDCardPlackBackSpeed(Double speed) { return command(); }
    @Override public int setSubHDVideo(String deviceId, String value) { return set(deviceId, "subHd", value); }
    @Override public int setSubHDVideoNew(String deviceId, String value) { return set(deviceId, "subHd", value); }
    @Override public int setSwitchApDirection(String deviceId, int direction) { return set(deviceId, "apDirection", direction); }
    @Override public int setSwitchRemoteRelay(String deviceId, int mode) { return set(deviceId, "remoteRelay", mode); }
    @Override public int set4gCardSwitch(String deviceId, int card, int action, int mode, String param, String extra) { return set(deviceId, "simCard", card); }
    @Override public int setDeviceSOS(String deviceId, int status) { return set(deviceId, "sos", status); }
    @Override public void setDeviceCall(String deviceId, boolean enable) { set(deviceId, "call", enable); }
    @Override public int setAudioStatus(String deviceId, int status) { return set(deviceId, "audio", status); }
    // a feeder keeps one voice, listed as its voices
    @Override public int petFeederSetVoice(String deviceId, JSONObject params) { return set(deviceId, "voices", params == null ? null : new JSONArray().put(params)); }
    @Override public int petFeederManualFeeding(String deviceId, int amount) { return command(); }

    // calls
    @Override public int videoCallRingup(String deviceId, String peerId, int mode) { return set(deviceId, "videoCall", 1); }
    @Override public int videoCallHangup(String deviceId) { return set(deviceId, "videoCall", 0); }
    @Override public int videoCallCalledStatus(String deviceId) { Object v = get(deviceId, "videoCall"); return v == null ? 0 : (Integer) v; }
    @Override public int getOneClickCallStatus(String deviceId) { Object v = get(deviceId, "call"); return Boolean.TRUE.equals(v) ? 1 : 0; }

    // raw messages: delivered while connected; only the PTZ position ones are answered
    @Override public int sendData(byte[] data) { return command(); }
    @Override public boolean sendData(long handle, byte[] data, int size, boolean flag) { return isConnected(); }

    private static final int REQUEST_GET = 0x700;
    private static final int REQUEST_SET = 0x701;
    private static final int PTZ_POSITION = 0x51;
    private static final int PTZ_TURN = 0x52;
    /** How far one turn moves the kept pan or tilt: no motor runs here, so a turn counts as a step. */
    private static final int TURN_STEP = 10;

    /**
     * The PTZ position of the old message channel: set ({pan, tilt}), turned (1 left, 2 right, 3 up,
     * 4 down; 0 stops) and asked, answered with the pan and tilt kept (the home position 0, 0 until
     * one is set).
     */
    @Override public IXmppResponse sendMessageTo(String deviceId, int request, int subRequest, Object content) {
        if ((subRequest != PTZ_POSITION && subRequest != PTZ_TURN) || !isConnected()) {
            return null;
        }
        Object kept = get(deviceId, "ptz#");
        int[] position = kept instanceof int[] ? ((int[]) kept).clone() : new int[2];
        if (subRequest == PTZ_TURN) {
            if (request != REQUEST_SET || !(content instanceof Integer)) {
                return null;
            }
            switch ((Integer) content) {
                case 1: position[0] -= TURN_STEP; break;
                case 2: position[0] += TURN_STEP; break;
                case 3: position[1] += TURN_STEP; break;
                case 4: position[1] -= TURN_STEP; break;
                default: break;
            }
            set(deviceId, "ptz#", position);
        } else if (request == REQUEST_SET && content instanceof int[]) {
            position = ((int[]) content).clone();
            set(deviceId, "ptz#", position);
        } else if (request != REQUEST_GET) {
            return null;
        }
        XmppPtzResponse answer = new XmppPtzResponse();
        answer.ptzInfo = new XmppPtzResponse.PtzInfo();
        answer.ptzInfo.pan = position[0];
        answer.ptzInfo.tilt = position[1];
        return answer;
    }
    @Override public int sendMessage(CLXMsgParam clxMsgParam, CameraRequest cameraRequest) { return command(); }
}
