// Stand-in for the cloud API client's entry point (com.v2.clhttpclient.proxy.ApiProxy), which no
// registry serves. Each call runs on the client's worker thread against CloudStore (the server's
// state in the app's files), checks what the server would check and answers through the
// CLCallback. Add a call as one more method that uses call(...).
package com.v2.clhttpclient.proxy;

import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.BaseServiceResponse;
import com.v2.clhttpclient.api.model.DeviceInfo;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clhttpclient.store.CloudStore;
import com.v2.settings.bean.SettingProfile;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class ApiProxy {
    /** Codes of the answers. */
    public static final int OK = 0;
    public static final int SERVICE_OK = 200;
    public static final int ERROR_TOKEN = 401;
    public static final int ERROR_NOT_FOUND = 404;

    private static final ApiProxy INSTANCE = new ApiProxy();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "cloud-api");
        t.setDaemon(true);
        return t;
    });

    private ApiProxy() {
    }

    public static ApiProxy getInstance() {
        return INSTANCE;
    }

    /** Runs one request on the worker, with the store locked, and answers its result. */
    public void call(CLCallback callback, Function<CloudStore, Object> request) {
        worker.execute(() -> {
            Object result;
            CloudStore store = CloudStore.get();
            synchronized (store) {
                result = request.apply(store);
            }
            if (callback != null) {
                callback.onResponse(result);
            }
        });
    }

    /** The settings of one device, or code 404 when the cloud holds none. */
    public void getSetting(String srcId, CLCallback callback) {
        call(callback, store -> {
            SettingProfile profile = store.data().settings.get(srcId);
            return profile == null
                    ? new BaseServiceResponse<SettingProfile>(ERROR_NOT_FOUND, "no setting", null)
                    : new BaseServiceResponse<>(SERVICE_OK, "ok", profile);
        });
    }

    /** Stores the settings of one device. */
    public void saveSetting(String srcId, SettingProfile profile, CLCallback callback) {
        call(callback, store -> {
            if (!store.data().devices.containsKey(srcId)) {
                return new BaseServiceResponse<SettingProfile>(ERROR_NOT_FOUND, "no such device", null);
            }
            store.data().settings.put(srcId, profile);
            store.save();
            return new BaseServiceResponse<>(SERVICE_OK, "ok", profile);
        });
    }

    /**
     * The devices bound to the account of the token and those shared with it (marked shared), or
     * only the one named by srcId when it is not empty. Code 401 for an unknown token.
     */
    public void getDeviceList(String token, String srcId, CLCallback callback) {
        call(callback, store -> {
            GetDeviceListResult result = new GetDeviceListResult();
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                result.code = ERROR_TOKEN;
                return result;
            }
            for (DeviceInfo device : store.data().devices.values()) {
                if (srcId != null && !srcId.isEmpty() && !srcId.equalsIgnoreCase(device.deviceid)) {
                    continue;
                }
                if (account.account.equals(device.owner)) {
                    device.shared = false;
                    result.devicelist.add(device);
                } else {
                    for (CloudStore.Share share : store.data().shares) {
                        if (share.deviceid.equals(device.deviceid) && account.account.equals(share.account)) {
                            DeviceInfo copy = copy(device);
                            copy.shared = true;
                            copy.shareid = share.shareid;
                            result.devicelist.add(copy);
                            break;
                        }
                    }
                }
            }
            return result;
        });
    }

    private static DeviceInfo copy(DeviceInfo d) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(gson.toJson(d), DeviceInfo.class);
    }

    // ---- adding a device (part adddevice) ----

    /** A device bound to another account. */
    public static final int ERROR_DEVICE_BOUND = 5019;
    /** A device id that no device has (not a MAC of 12 hex digits, or no such serial). */
    public static final int ERROR_DEVICE_ID = 5;
    /** A check id or register code that the cloud did not issue. */
    public static final int ERROR_CHECK_ID = 4;

    /** The device record id of a MAC as a device reports it: "xxxxS_" and the MAC in lower case. */
    public static String deviceIdOfMac(String mac) {
        return "xxxxS_" + mac.toLowerCase(java.util.Locale.ROOT);
    }

    /** An account name of the app may carry a country prefix "_CD_" and six digits. */
    private static String accountOfUserName(String userName) {
        return userName != null && userName.startsWith("_CD_") && userName.length() > 10 ? userName.substring(10) : userName;
    }

    /** Issues a new check id for adding a device to the account; failflag 401 for an unknown account. */
    public void getCheckId(String account, String appId, String zoneInfo, CLCallback callback) {
        call(callback, store -> {
            com.v2.clhttpclient.api.model.GetCheckIdResultInfo result = new com.v2.clhttpclient.api.model.GetCheckIdResultInfo();
            if (account == null || !store.data().accounts.containsKey(account)) {
                result.failflag = ERROR_TOKEN;
                return result;
            }
            String checkId = Long.toString(store.nextId(), 36) + Long.toHexString(System.nanoTime() & 0xffffff);
            store.data().checkIds.put(checkId, account);
            store.save();
            result.data = new com.v2.clhttpclient.api.model.GetCheckIdResultInfo.Data();
            result.data.checkId = checkId;
            return result;
        });
    }

    /**
     * Takes the user's set-up info (params: userName, userPassword as the password or a short token,
     * QRKey, timezone) and answers the register code of a set-up QR code for that account; failflag
     * 401 when the password or token does not match.
     */
    public void setUserInfo(String userName, org.json.JSONObject params, CLCallback callback) {
        call(callback, store -> {
            com.v2.clhttpclient.api.model.UserInfoResult result = new com.v2.clhttpclient.api.model.UserInfoResult();
            CloudStore.Account account = store.data().accounts.get(accountOfUserName(userName));
            String secret = params == null ? null : params.optString("userPassword", null);
            if (account == null || secret == null || !(secret.equals(account.password) || secret.equals(account.token))) {
                result.failflag = ERROR_TOKEN;
                return result;
            }
            String code = String.format(java.util.Locale.ROOT, "%06d", (store.nextId() * 7919) % 1000000);
            store.data().registerCodes.put(code, account.account);
            store.save();
            result.data = code;
            return result;
        });
    }

    /**
     * Binds the wired device with this MAC to the account that the check id at the end of dsCode
     * (after the locale part "xx_yy_") was issued to. Errors: ERROR_DEVICE_ID for a malformed MAC,
     * ERROR_CHECK_ID for an unknown check id, ERROR_DEVICE_BOUND (extra: the owner) when another
     * account has the device.
     */
    public void bindWiredCamera(int countryCode, String mac, String qrKey, String dsCode, CLCallback callback) {
        call(callback, store -> {
            String checkId = dsCode == null ? null : dsCode.substring(dsCode.lastIndexOf('_') + 1);
            return bind(store, "bindWiredCamera", mac, store.data().checkIds.get(checkId));
        });
    }

    /**
     * The device side of pairing: a device that read a set-up code (from a QR code, a sound or the
     * smart-link) reports its MAC and the code's register code; the cloud binds it to the account the
     * register code was issued to, with the same errors as bindWiredCamera.
     */
    public void registerDevice(String mac, String registerCode, CLCallback callback) {
        call(callback, store -> bind(store, "registerDevice", mac, store.data().registerCodes.get(registerCode)));
    }

    private static com.v2.clhttpclient.api.model.BindDeviceResult bind(CloudStore store, String request, String mac, String account) {
        if (mac == null || !mac.matches("[0-9A-Fa-f]{12}")) {
            return new com.v2.clhttpclient.api.model.BindDeviceResult(ERROR_DEVICE_ID, request, null, null);
        }
        if (account == null) {
            return new com.v2.clhttpclient.api.model.BindDeviceResult(ERROR_CHECK_ID, request, null, null);
        }
        String deviceId = deviceIdOfMac(mac);
        DeviceInfo device = store.data().devices.get(deviceId);
        if (device != null && device.owner != null && !device.owner.equals(account)) {
            return new com.v2.clhttpclient.api.model.BindDeviceResult(ERROR_DEVICE_BOUND, request, deviceId, device.owner);
        }
        if (device == null) {
            device = new DeviceInfo();
            device.deviceid = deviceId;
            device.devicename = "Camera " + mac.substring(8).toUpperCase(java.util.Locale.ROOT);
            device.devicetype = "ipc";
            device.macaddress = mac.toLowerCase(java.util.Locale.ROOT);
            store.data().devices.put(deviceId, device);
        }
        device.owner = account;
        device.bindtime = System.currentTimeMillis();
        store.save();
        return new com.v2.clhttpclient.api.model.BindDeviceResult(OK, request, deviceId, null);
    }
}
