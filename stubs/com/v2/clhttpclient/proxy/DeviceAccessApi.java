// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the token of a camera shared with the account (store: shareTokens, one per share, made on first
// request) and the wake-up of a low-power camera (store: relays, the relay server of each device,
// empty unless a try sets one), answered from CloudStore like ApiProxy's calls.
package com.v2.clhttpclient.proxy;

import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.BellWakeUpResult;
import com.v2.clhttpclient.api.model.DeviceInfo;
import com.v2.clhttpclient.api.model.ShareIdToTokenResult;
import com.v2.clhttpclient.store.CloudStore;

import java.util.UUID;

public final class DeviceAccessApi {
    private static final DeviceAccessApi INSTANCE = new DeviceAccessApi();

    private DeviceAccessApi() {
    }

    public static DeviceAccessApi getInstance() {
        return INSTANCE;
    }

    /** 401 for an unknown token, 404 when no camera is shared with the account under shareId. */
    public void getSharedCameraToken(String token, String shareId, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            ShareIdToTokenResult result = new ShareIdToTokenResult();
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                result.code = ApiProxy.ERROR_TOKEN;
                return result;
            }
            boolean shared = shareId != null && store.data().shares.stream()
                    .anyMatch(s -> shareId.equals(s.shareid) && account.account.equals(s.account));
            if (!shared) {
                result.code = ApiProxy.ERROR_NOT_FOUND;
                return result;
            }
            result.code = ApiProxy.OK;
            result.token = store.data().shareTokens.computeIfAbsent(shareId, id -> UUID.randomUUID().toString());
            store.save();
            return result;
        });
    }

    /**
     * Wakes a camera of the account (owned or shared with it): code 0 with the relay server the
     * store holds for it; 401 for an unknown token, 404 for a camera it can't see.
     */
    public void bellWakeUp(String token, String srcId, int channelNo, int type, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            BellWakeUpResult result = new BellWakeUpResult();
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                result.code = ApiProxy.ERROR_TOKEN;
                return result;
            }
            DeviceInfo device = srcId == null ? null : store.data().devices.get(srcId);
            boolean shared = store.data().shares.stream()
                    .anyMatch(s -> s.deviceid.equals(srcId) && account.account.equals(s.account));
            if (device == null || !(account.account.equals(device.owner) || shared)) {
                result.code = ApiProxy.ERROR_NOT_FOUND;
                return result;
            }
            BellWakeUpResult relay = store.data().relays.get(srcId);
            result.code = ApiProxy.OK;
            if (relay != null) {
                result.relayhost = relay.relayhost;
                result.relayport = relay.relayport;
                result.wssUrl = relay.wssUrl;
            }
            return result;
        });
    }
}
