// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// what the account pages do to an account, answered from CloudStore like ApiProxy's calls:
// deleting the account, deleting an owned device, giving up a device shared to it, and the
// account's cash balance.
package com.v2.clhttpclient.proxy;

import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.AdsCurrentBalanceResult;
import com.v2.clhttpclient.api.model.CloudDeleteUserResult;
import com.v2.clhttpclient.api.model.DeviceInfo;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.store.CloudStore;

public final class AccountServiceApi {
    private static final AccountServiceApi INSTANCE = new AccountServiceApi();

    private AccountServiceApi() {
    }

    public static AccountServiceApi getInstance() {
        return INSTANCE;
    }

    /**
     * Deletes the account of the token (its unified id must match): its devices, the shares to
     * and from it and its notices go with it. Code 0, or 401.
     */
    public void deleteUser(String token, String unifiedId, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            CloudStore.Account a = store.accountOfToken(token);
            if (a == null || unifiedId == null || !unifiedId.equals(a.unifiedId)) {
                return new CloudDeleteUserResult(ApiProxy.ERROR_TOKEN, "unknown token");
            }
            CloudStore.Data data = store.data();
            data.devices.values().removeIf(d -> a.account.equals(d.owner));
            data.shares.removeIf(s -> a.account.equals(s.account) || a.account.equals(s.owner));
            data.notices.remove(a.account);
            data.accounts.values().remove(a);
            store.save();
            return new CloudDeleteUserResult(ApiProxy.OK, "ok");
        });
    }

    /** Deletes a device that the account owns, with its shares: failflag 0, 401 or 404. */
    public void deleteDevice(String token, String srcId, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            CloudStore.Account a = store.accountOfToken(token);
            if (a == null) {
                return new EsdRequestResult(ApiProxy.ERROR_TOKEN, "deleteDevice", null);
            }
            DeviceInfo device = store.data().devices.get(srcId);
            if (device == null || !a.account.equals(device.owner)) {
                return new EsdRequestResult(ApiProxy.ERROR_NOT_FOUND, "deleteDevice", null);
            }
            store.data().devices.remove(srcId);
            store.data().shares.removeIf(s -> srcId.equals(s.deviceid));
            store.save();
            return new EsdRequestResult(ApiProxy.OK, "deleteDevice", null);
        });
    }

    /** Gives up a device shared to the account: failflag 0, 401, or 404 for no such share. */
    public void cancelDeviceShare(String token, String srcId, String shareId, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            CloudStore.Account a = store.accountOfToken(token);
            if (a == null) {
                return new EsdRequestResult(ApiProxy.ERROR_TOKEN, "cancelDeviceShare", null);
            }
            boolean removed = store.data().shares.removeIf(s -> srcId.equals(s.deviceid)
                    && a.account.equals(s.account) && (shareId == null || shareId.equals(s.shareid)));
            if (!removed) {
                return new EsdRequestResult(ApiProxy.ERROR_NOT_FOUND, "cancelDeviceShare", null);
            }
            store.save();
            return new EsdRequestResult(ApiProxy.OK, "cancelDeviceShare", null);
        });
    }

    /** The cash balance of the account of uid (code "200"; 0 when it has none). */
    public void searchCurrentBalance(String uid, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            AdsCurrentBalanceResult result = new AdsCurrentBalanceResult();
            result.code = "200";
            result.message = "ok";
            result.data = new AdsCurrentBalanceResult.Data();
            Double balance = store.data().balances.get(uid);
            result.data.validBalance = balance == null ? 0 : balance;
            return result;
        });
    }
}
