/*
 * Holds process-wide cloud login state in a lazily created singleton: the current account details,
 * the last login result and a map from region to server lists. The getters read through to the
 * current AccountInfo. logout swaps in an empty AccountInfo and empties the region map, while
 * release also drops the singleton.
 */
package app.cloud;

import android.text.TextUtils;

import com.v2.clhttpclient.api.model.AccountInfo;
import com.v2.clhttpclient.api.model.CloudLoginResult;
import com.v2.clhttpclient.api.model.RegionInfo;
import com.v2.clsdk.common.Logger2;

import java.util.List;
import java.util.Map;

public final class CloudManager {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile CloudManager instance;
    private Map<String, List<RegionInfo>> regionInfos;
    private AccountInfo accountInfo = new AccountInfo();
    public CloudLoginResult loginResult = new CloudLoginResult();

    public static CloudManager getInstance() {
        if (instance == null) {
            synchronized (CloudManager.class) {
                if (instance == null) {
                    instance = new CloudManager();
                }
            }
        }
        return instance;
    }

    public String getAccount() {
        return accountInfo.getAccount();
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public String getEmail() {
        return accountInfo.getEmail();
    }

    public String getPassword() {
        return accountInfo.getPassword();
    }

    public String getPhoneNumber() {
        return accountInfo.getPhoneNumber();
    }

    /**
     * Returns null both before setRegionInfos is called and when the region has no entry.
     */
    public List<RegionInfo> getRegionInfo(String region) {
        Map<String, List<RegionInfo>> map = regionInfos;
        if (map != null) {
            return map.get(region);
        }
        return null;
    }

    public String getShortToken() {
        return accountInfo.getShortToken();
    }

    public String getToken() {
        return accountInfo.getToken();
    }

    public long getUid() {
        return accountInfo.getUid();
    }

    public String getUnifiedId() {
        return accountInfo.getUnifiedId();
    }

    /**
     * True when an account is set and either a password or a token is set; for example, an account
     * and token that are non-empty with an empty password give true.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(accountInfo.getAccount())
                && (!TextUtils.isEmpty(accountInfo.getPassword())
                || !TextUtils.isEmpty(accountInfo.getToken()));
    }

    public void logout() {
        Logger2.log("CloudManager", ">>>>logoutCloud");
        this.accountInfo = new AccountInfo();
        if (regionInfos != null) {
            regionInfos.clear();
        }
    }

    /**
     * Stores the caller's map itself, so logout and release later clear that same map object.
     */
    public void setRegionInfos(Map<String, List<RegionInfo>> regionInfos) {
        this.regionInfos = regionInfos;
    }

    /**
     * Callers still holding the old instance keep using it; only later getInstance calls build and
     * see a fresh one.
     */
    public void release() {
        if (regionInfos != null) {
            regionInfos.clear();
        }
        instance = null;
    }

}
