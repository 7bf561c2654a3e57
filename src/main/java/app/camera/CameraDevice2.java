/*
 * Declares a second device contract on top of CameraCore. It covers connection and network state,
 * raw data sending, video calls, SOS and 4G-card switching, signal, temperature and power
 * readings, and pet-feeder control. getHandle, sendMessage, sendMessageTo, getDeviceLiveCount and
 * getSDCardInfo match CameraChannel's signatures, so one class can implement both with shared
 * bodies.
 */
package app.camera;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.v3.clsdk.model.CLXMsgParam;
import com.v3.clsdk.model.IXmppResponse;
import com.v3.clsdk.model.NetInfo;

import org.json.JSONObject;

public interface CameraDevice2 extends CameraCore {
    boolean isConnected();

    int videoCallRingup(String deviceId, String peerId, int mode);

    /**
     * Returns an int, while the four-argument overload below returns a boolean and also takes a
     * handle, a size and a flag.
     */
    int sendData(byte[] data);

    void setNetworkStatus(boolean connected);

    boolean sendData(long handle, byte[] data, int size, boolean flag);

    IXmppResponse sendMessageTo(String deviceId, int request, int subRequest, Object content);

    int videoCallCalledStatus(String deviceId);

    int videoCallHangup(String deviceId);

    int set4gCardSwitch(String deviceId, int card, int action, int mode, String param, String extra);

    int setDeviceSOS(String deviceId, int status);

    /**
     * Returns void, unlike the other setters here, so the caller gets no result back.
     */
    void setDeviceCall(String deviceId, boolean enable);

    int setAudioStatus(String deviceId, int status);

    long getHandle();

    long get4GSignalStrength(String deviceId);

    NetInfo getNetInfo(String deviceId);

    String getWifiStrength(String deviceId);

    String getTempHumi(String deviceId);

    String getDoorbellPowerStatus(String deviceId);

    int getOneClickCallStatus(String deviceId);

    int sendMessage(CLXMsgParam clxMsgParam, CameraRequest cameraRequest);

    String getDeviceLiveCount(String deviceId);

    int getSDCardInfo(String deviceId, SDCardInfo.SDCardUsage usage);

    String petFeederGetStatus(String deviceId);

    int petFeederSetVoice(String deviceId, JSONObject params);

    int petFeederManualFeeding(String deviceId, int amount);

    /** The battery level (percent) of the hub that the device hangs on, -1 when it tells none. */
    int getHubBatteryLevel();
}
