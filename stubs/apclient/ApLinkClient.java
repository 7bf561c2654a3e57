// Stand-in for the device SDK's client of a camera reached over its own hot spot (AP link; not
// served by any registry), and for that camera: the camera is there while the phone's Wi-Fi is a
// device hot spot (com.v2.clsdk.ap.APManager.deviceMac()). It tells its record, takes a password
// for its hot spot and signs in an account (apdevice.ApDeviceManager). Each answer comes on a
// worker thread, as the SDK's do.
package apclient;

import com.v2.clsdk.apdevice.BatteryCallback;
import com.v2.clsdk.ap.APManager;
import com.v2.clsdk.apdevice.model.CLXApGetDeviceInfoResult;
import com.v2.clsdk.apdevice.model.CLXApVerifyResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ApLinkClient {
    private static final ApLinkClient INSTANCE = new ApLinkClient();

    /** The hot spot's address of the camera, where its link listens. */
    public static final String DEVICE_HOST = "192.168.10.1";
    public static final int DEVICE_PORT = 8800;

    /** What each camera keeps, by MAC: its hot-spot password, account, password and keys. */
    private final Map<String, String[]> devices = new HashMap<>();

    /** The cameras (by MAC) that run on battery: they take a hot-spot password and no account. */
    private final Set<String> lowPower = new HashSet<>();

    private ApLinkClient() {
    }

    /** Makes the camera of mac a battery (low-power) one, as a try needs it. */
    public synchronized void setLowPower(String mac) {
        lowPower.add(mac);
    }

    public static ApLinkClient getInstance() {
        return INSTANCE;
    }

    private synchronized String[] device(String mac) {
        String[] d = devices.get(mac);
        if (d == null) {
            d = new String[]{"", "", "", UUID.randomUUID().toString(), UUID.randomUUID().toString()};
            devices.put(mac, d); // hot-spot password, account, password, iv2, key2
        }
        return d;
    }

    private static void answer(Runnable r) {
        new Thread(r, "ApLinkClient").start();
    }

    /** Asks the camera of the hot spot for its record; code -1 when the phone is on no hot spot. */
    public void getDeviceInfo(String timeOffset, BatteryCallback<CLXApGetDeviceInfoResult> callback) {
        String mac = APManager.getInstance().deviceMac();
        answer(() -> {
            CLXApGetDeviceInfoResult result = new CLXApGetDeviceInfoResult();
            if (mac == null) {
                result.code = -1;
            } else {
                String[] d = device(mac);
                CLXApGetDeviceInfoResult.DeviceInfo info = new CLXApGetDeviceInfoResult.DeviceInfo();
                info.mac = mac;
                info.srcId = "xxxxS_" + mac;
                info.ssid = APManager.HOTSPOT_PREFIX + mac.toUpperCase(java.util.Locale.ROOT);
                info.iv2 = d[3];
                info.key2 = d[4];
                info.relayServerHost = DEVICE_HOST;
                info.relayServerPort = DEVICE_PORT;
                info.sdkVersion = 2008;
                synchronized (this) {
                    info.lowPower = lowPower.contains(mac);
                }
                result.deviceInfo = info;
            }
            callback.onResponse(result);
        });
    }

    /** Sets the camera's hot-spot password; the keys must be the ones the camera gave. */
    public void setPassword(String password, String key2, String iv2, String host, int port,
            BatteryCallback<CLXApVerifyResult> callback) {
        String mac = APManager.getInstance().deviceMac();
        answer(() -> {
            CLXApVerifyResult result = new CLXApVerifyResult();
            String[] d = mac == null ? null : device(mac);
            if (d == null || !d[4].equals(key2) || !d[3].equals(iv2) || password == null || password.length() < 8) {
                result.code = -1;
            } else {
                synchronized (this) {
                    d[0] = password;
                }
            }
            callback.onResponse(result);
        });
    }

    /** Signs an account in at the camera: a camera with no account yet takes the first one. */
    public synchronized CLXApVerifyResult verify(String userId, String password, String iv2, String key2) {
        CLXApVerifyResult result = new CLXApVerifyResult();
        String mac = APManager.getInstance().deviceMac();
        String[] d = mac == null ? null : device(mac);
        if (d == null || !d[3].equals(iv2) || !d[4].equals(key2)) {
            result.code = -1;
        } else if (d[1].isEmpty() || (d[1].equals(userId) && d[2].equals(password))) {
            if (d[1].isEmpty() && !userId.isEmpty()) {
                d[1] = userId;
                d[2] = password;
            }
            result.key3 = UUID.randomUUID().toString();
        } else {
            result.code = 401;
        }
        return result;
    }
}
