/*
 * Declares the device operations shared by CameraChannel and CameraDevice2: SD-card formatting and
 * status, Wi-Fi, GPS, OSD and PTZ queries, alarm and reply voices, sub-stream and relay switches,
 * and teardown through uninit. All but getSDKVersion, setSDCardPlackBackSpeed and uninit take the
 * target device id as their first argument.
 */
package app.camera;

import com.v3.clsdk.model.CLXDeviceWifiInfo;
import com.v3.clsdk.model.GPSInfo;
import com.v3.clsdk.model.GetCameraWiFiListResult;
import com.v3.clsdk.model.OSDInfo;
import com.v3.clsdk.model.SdcardEventCalendar;
import com.v3.clsdk.model.SdcardStatusInfo;

import org.json.JSONObject;

import com.v3.clsdk.model.PtzDirection;

public interface CameraCore {
    int formatSDCard(String deviceId);

    String getCameraIP(String deviceId);

    GetCameraWiFiListResult getCameraWiFiList(String deviceId);

    GPSInfo getGPSInfo(String deviceId);

    String getOSVoiceList(String deviceId);

    OSDInfo getOsdInfo(String deviceId);

    int[] getPtzPosition(String deviceId, String channel);

    String getSDKVersion();

    SdcardEventCalendar getSdcardEventCalendar(String deviceId);

    SdcardStatusInfo getSdcardStatusInfo(String deviceId);

    int renameAlarmVoice(String deviceId, JSONObject params);

    int setAlarmVoice(String deviceId, JSONObject params);

    int setCameraWiFiInfo(String deviceId, CLXDeviceWifiInfo wifiInfo);

    int setContinuePreview(String deviceId);

    int setDeviceDoorbellCallResult(String deviceId, int result);

    int setDevicePlayReplyVoice(String deviceId, String voice, String extra);

    /**
     * Takes the same channel string as getPtzPosition, together with a direction, a step and a
     * position array.
     */
    int setPtzPosition(String deviceId, PtzDirection ptzDirection, int step, int[] position, String channel);

    /**
     * The speed is a boxed Double, so null can reach an implementation and has to be handled
     * there.
     */
    int setSDCardPlackBackSpeed(Double speed);

    int setSubHDVideo(String deviceId, String value);

    int setSubHDVideoNew(String deviceId, String value);

    int setSwitchApDirection(String deviceId, int direction);

    int setSwitchRemoteRelay(String deviceId, int mode);

    void uninit();

    int addAlarmVoice(String deviceId, JSONObject params);

    int deleteAlarmVoice(String deviceId, JSONObject params);
}
