// Stand-in for the cloud API client's entry point (com.v2.clhttpclient.proxy.ApiProxy), which no
// registry serves. Each call runs on the client's worker thread against CloudStore (the server's
// state in the app's files), checks what the server would check and answers through the
// CLCallback. Add a call as one more method that uses call(...).
package com.v2.clhttpclient.proxy;

import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.BaseServiceResponse;
import com.v2.clhttpclient.api.model.DeviceInfo;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clhttpclient.store.CloudStore;
import com.v2.settings.bean.SettingProfile;

import java.util.ArrayList;
import java.util.List;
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

    /** The device of the account (owned, not shared) named srcId, or null. */
    private static DeviceInfo ownDevice(CloudStore store, CloudStore.Account account, String srcId) {
        DeviceInfo device = srcId == null ? null : store.data().devices.get(srcId);
        return account != null && device != null && account.account.equals(device.owner) ? device : null;
    }

    /**
     * The firmware updates the cloud offers the listed devices of the account (the owned ones that
     * have a newer version); null for an unknown token.
     */
    public void checkDeviceUpdate(String token, List<String> srcIds, CLCallback callback) {
        call(callback, store -> {
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                return null;
            }
            List<DeviceUpdateInfo> infos = new ArrayList<>();
            for (String srcId : srcIds) {
                DeviceInfo device = ownDevice(store, account, srcId);
                if (device != null && device.newfirmwareversion != null
                        && !device.newfirmwareversion.equals(device.firmwareversion)) {
                    DeviceUpdateInfo info = new DeviceUpdateInfo();
                    info.srcId = device.deviceid;
                    info.currentVersion = device.firmwareversion;
                    info.newVersion = device.newfirmwareversion;
                    info.forceUpdate = device.forceupdate;
                    infos.add(info);
                }
            }
            return infos;
        });
    }

    /**
     * Updates an owned device to the firmware the cloud offers it: failflag 0 and the new version,
     * 401 for an unknown token, 404 for a device not the account's or with no update.
     */
    public void upgradeDevice(String token, String srcId, CLCallback callback) {
        call(callback, store -> {
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                return new EsdRequestResult(ERROR_TOKEN, "upgradeDevice", null);
            }
            DeviceInfo device = ownDevice(store, account, srcId);
            if (device == null || device.newfirmwareversion == null
                    || device.newfirmwareversion.equals(device.firmwareversion)) {
                return new EsdRequestResult(ERROR_NOT_FOUND, "upgradeDevice", null);
            }
            device.firmwareversion = device.newfirmwareversion;
            device.newfirmwareversion = null;
            device.forceupdate = false;
            store.save();
            return new EsdRequestResult(OK, "upgradeDevice", device.firmwareversion);
        });
    }

    private static DeviceInfo copy(DeviceInfo d) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(gson.toJson(d), DeviceInfo.class);
    }
}
