/*
 * Holds three server-provided configuration lists in memory: bottom tabs, the mine page and live
 * value-added services. Each list is mirrored as JSON in an encrypted preference store.
 * getInstance creates the singleton lazily and restores each list from its stored JSON.
 * getListByLocale fetches clusters for the current locale and stamps them with a time window,
 * version and locale. It then stores and caches them under the slot chosen by the cluster names
 * and sends a local broadcast. Getters return a list only while its time window is open and the
 * cloud is not hidden. needUpdate compares a cached list with the current version and locale, and
 * updateLanguage refreshes only the tab messages.
 */
package com.arcsoft.closeli.dhmain2.person;

import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.closeli.AppSetting;
import com.arcsoft.closeli.Privarex;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.utils.EncryptPreference;
import com.google.gson.Gson;
import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.ListByLocaleInfo;
import com.v2.clhttpclient.utils.GsonUtils;
import com.v2.clsdk.common.Logger2;

import locale.LocaleUtils;

import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AppConfigManager {

    public static final String BOTTOM_TAB = "BottomTab";
    public static final String MY_TOP_BANNER = "MyTopBanner";
    public static final String SMART_VIDEO_BOX = "SmartVideoBox";
    public static final String VALUE_ADD_SERVICES = "ValueAddedServices2";
    public static final String THIRD_SERVICE = "ThirdService";
    private static final String TAG = "AppConfigManager";
    private static AppConfigManager sInstance;
    /**
     * One encrypted store named after TAG, opened once in the static initializer and reached from
     * the fetch callbacks through getPreferences.
     */
    private static final EncryptPreference preferences;

    static {
        preferences = EncryptPreference.getInstance(IPCamApplication.getContext(), TAG);
    }

    /**
     * Time the mine list was last set. It is -1 after clear, after clearCache on the mine slot,
     * and when getMineResult finds the list outside its window.
     */
    private long updateTime = -1L;
    private ListByLocaleInfo mineResult;
    private ListByLocaleInfo bottomTabResult;
    private ListByLocaleInfo liveValueAddServices;

    static EncryptPreference getPreferences() {
        return preferences;
    }

    /**
     * The first call creates the instance and restores each cached list. An empty stored string or
     * a null parse result leaves that slot null. Restored lists go through the setters, so a
     * restored mine list also sets updateTime to the current time.
     */
    public static AppConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppConfigManager();

            String bottomTab = preferences.getString("BottomTabInfo", "");
            if (!TextUtils.isEmpty(bottomTab)) {
                ListByLocaleInfo info = GsonUtils.fromJson(bottomTab, ListByLocaleInfo.class);
                if (info != null) {
                    sInstance.setBottomTabResult(info);
                }
            }

            String mine = preferences.getString("MinePageInfo", "");
            if (!TextUtils.isEmpty(mine)) {
                ListByLocaleInfo info = GsonUtils.fromJson(mine, ListByLocaleInfo.class);
                if (info != null) {
                    sInstance.setMineResult(info);
                }
            }

            String valueAdd = preferences.getString("LiveValueAddServiceInfo", "");
            if (!TextUtils.isEmpty(valueAdd)) {
                ListByLocaleInfo info = GsonUtils.fromJson(valueAdd, ListByLocaleInfo.class);
                if (info != null) {
                    sInstance.setLiveValueAddServices(info);
                }
            }
        }

        return sInstance;
    }

    /**
     * Drops only the in-memory lists and leaves the stored JSON untouched.
     */
    public void clear() {
        bottomTabResult = null;
        mineResult = null;
        liveValueAddServices = null;
        updateTime = -1;
    }

    /**
     * Blanks the stored JSON for one slot. BottomTab and ValueAddedServices2 match
     * case-insensitively, and any other key clears the mine page. For the mine page the in-memory
     * list is also expired by setting its end time to now, so getMineResult returns null
     * afterwards, and UPDATE_MY_PERSON is broadcast. A null key throws NullPointerException.
     */
    public void clearCache(String key) {
        if (key.equalsIgnoreCase(AppConfigManager.BOTTOM_TAB)) {
            preferences.putString("BottomTabInfo", "");
        } else if (key.equalsIgnoreCase(AppConfigManager.VALUE_ADD_SERVICES)) {
            preferences.putString("LiveValueAddServiceInfo", "");
        } else {
            preferences.putString("MinePageInfo", "");
            if (getMineResult() != null) {
                getMineResult().setEndTime(System.currentTimeMillis());
                updateTime = -1;
            }
            LocalBroadcastManager.getInstance(IPCamApplication.getContext()).sendBroadcast(new Intent(".UPDATE_MY_PERSON"));
        }

        // A single commit after whichever branch ran.
        preferences.commit();
    }

    public ListByLocaleInfo getBottomTabResult() {
        if (AppSetting.INSTANCE.hideCloud()) {
            return null;
        }

        // Time-window check, where a start or end of -1 leaves that side open. Example: with start
        // -1 and end 2000, it returns the list at now 1500. At now 2500 it returns null, but the
        // cached list is kept.
        if (bottomTabResult != null &&

                (bottomTabResult.getStartTime() < System.currentTimeMillis() || bottomTabResult.getStartTime() == -1) &&
                (System.currentTimeMillis() < bottomTabResult.getEndTime() || bottomTabResult.getEndTime() == -1)) {
            return bottomTabResult;
        }
        return null;
    }

    /**
     * cluserName picks the slot: a list containing BottomTab wins over one containing
     * ValueAddedServices2, and anything else is the mine page. startTime and endTime become the
     * stored list's validity window.
     */
    public void getListByLocale(final String currentVersion, final List<String> cluserName, final long startTime, final long endTime) {
        Privarex.getInstance().getListByLocale("com.example.global", currentVersion, cluserName, LocaleUtils.getLocale(), new CLCallback() {
            @Override
            public void onResponse(Object response) {
                ListByLocaleInfo result = (ListByLocaleInfo) response;
                // The stamped version and locale are what isClusterExist and needUpdate later
                // compare against.
                if (result != null && result.getData() != null) {
                    result.setStartTime(startTime);
                    result.setEndTime(endTime);
                    result.setCurrentVersion(currentVersion);
                    result.setLocale(LocaleUtils.getLocale());

                    String json = new Gson().toJson(result);
                    if (cluserName.contains(AppConfigManager.BOTTOM_TAB)) {
                        AppConfigManager.getPreferences().putString("BottomTabInfo", json);
                        AppConfigManager.getInstance().setBottomTabResult(result);
                        LocalBroadcastManager.getInstance(IPCamApplication.getContext()).sendBroadcast(new Intent(".UPDATE_BOTTOM_TAB_BY_VERSION"));
                    } else if (cluserName.contains(AppConfigManager.VALUE_ADD_SERVICES)) {
                        AppConfigManager.getPreferences().putString("LiveValueAddServiceInfo", json);
                        AppConfigManager.getInstance().setLiveValueAddServices(result);
                        LocalBroadcastManager.getInstance(IPCamApplication.getContext()).sendBroadcast(new Intent(".UPDATE_LIVE_VALUE_ADD_SERVICES"));
                    } else {
                        AppConfigManager.getPreferences().putString("MinePageInfo", json);
                        AppConfigManager.getInstance().setMineResult(result);
                        LocalBroadcastManager.getInstance(IPCamApplication.getContext()).sendBroadcast(new Intent(".UPDATE_MY_PERSON"));
                    }

                    AppConfigManager.getPreferences().commit();
                } else if (result == null && !cluserName.contains(AppConfigManager.BOTTOM_TAB) && !cluserName.contains(AppConfigManager.VALUE_ADD_SERVICES)) {
                    AppConfigManager.getInstance().setMineResult(result);
                    LocalBroadcastManager.getInstance(IPCamApplication.getContext()).sendBroadcast(new Intent(".UPDATE_MY_PERSON"));
                } else {
                    LocalBroadcastManager.getInstance(IPCamApplication.getContext()).sendBroadcast(new Intent(".UPDATE_MY_PERSON"));
                }
            }
        });
    }

    /**
     * Same time-window rule as getBottomTabResult, applied to the value-added services list.
     */
    public ListByLocaleInfo getLiveValueAddServices() {
        if (AppSetting.INSTANCE.hideCloud()) {
            return null;
        }

        if (liveValueAddServices != null &&

                (liveValueAddServices.getStartTime() < System.currentTimeMillis() || liveValueAddServices.getStartTime() == -1) &&
                (System.currentTimeMillis() < liveValueAddServices.getEndTime() || liveValueAddServices.getEndTime() == -1)) {
            return liveValueAddServices;
        }
        return null;
    }

    public ListByLocaleInfo getMineResult() {
        if (AppSetting.INSTANCE.hideCloud()) {
            return null;
        }

        // Same window check as the other getters, except that a list outside its window also
        // resets updateTime to -1.
        if (mineResult != null &&
                (mineResult.getStartTime() < System.currentTimeMillis() || mineResult.getStartTime() == -1) &&
                (System.currentTimeMillis() < mineResult.getEndTime() || mineResult.getEndTime() == -1)) {
            return mineResult;
        }

        if (mineResult != null) {
            // cached result is outside its time window
            updateTime = -1;
        }

        return null;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * True when the list exists, has data and was stored for this version, compared
     * case-insensitively. A null currentVersion counts as existing, so needUpdate then checks only
     * the list and its locale.
     */
    public boolean isClusterExist(String currentVersion, ListByLocaleInfo result) {

        if (currentVersion == null) {
            Logger2.warn(TAG, "clusterVersion is null");
            return true;
        }

        if (result == null) {
            return false;
        }

        if (result.getData() == null) {
            return false;
        }

        if (result.getCurrentVersion() == null || !result.getCurrentVersion().equalsIgnoreCase(currentVersion)) {
            return false;
        }

        return true;
    }

    /**
     * Example: the versions match but the cached locale differs from LocaleUtils.getLocale(), so
     * this returns true and the caller can fetch again.
     */
    public boolean needUpdate(String currentVersion, ListByLocaleInfo result) {
        if (!isClusterExist(currentVersion, result)) {
            return true;
        }

        if (result == null || result.getLocale() == null || !result.getLocale().equalsIgnoreCase(LocaleUtils.getLocale())) {
            return true;
        }
        return false;
    }

    public void setBottomTabResult(ListByLocaleInfo bottomTabResult) {
        this.bottomTabResult = bottomTabResult;
    }

    public void setLiveValueAddServices(ListByLocaleInfo liveValueAddServices) {
        this.liveValueAddServices = liveValueAddServices;
    }

    /**
     * A non-null list records when it was set in updateTime. A null clears the list but leaves
     * updateTime as it was.
     */
    public void setMineResult(ListByLocaleInfo mineResult) {

        if (mineResult != null) {
            updateTime = System.currentTimeMillis();
            this.mineResult = mineResult;
        } else {
            Logger2.v(TAG, "setMineResult: mineResult is null, skip update time");
            this.mineResult = null;
        }
    }

    /**
     * Runs only for a BottomTab request. It fetches the list for the current locale but keeps the
     * current tabs, copying in only the messages. Nothing changes if either side has no BottomTab
     * list or the current one is outside its time window.
     */
    public void updateLanguage(final String currentVersion, final List<String> cluserName) {
        if (!cluserName.contains(AppConfigManager.BOTTOM_TAB)) return;
        Privarex.getInstance().getListByLocale("com.example.global", currentVersion, cluserName, LocaleUtils.getLocale(), new CLCallback() {
            @Override
            public void onResponse(Object response) {
                ListByLocaleInfo result = (ListByLocaleInfo) response;
                if (result != null && result.getData() != null) {
                    List<ListByLocaleInfo.Cluster> cache = result.getData() == null ? null : result.getData().get(AppConfigManager.BOTTOM_TAB);
                    if (cache == null) return;
                    List<ListByLocaleInfo.Cluster> current = getBottomTabResult() == null || getBottomTabResult().getData() == null ? null : getBottomTabResult().getData().get(AppConfigManager.BOTTOM_TAB);
                    if (current == null) return;
                    // copy the localized message onto the matching current tab
                    for (ListByLocaleInfo.Cluster tabCurrent : current) {
                        for (ListByLocaleInfo.Cluster tabCache : cache) {
                            // Service keys match case-insensitively. Current tabs with no match
                            // keep their old message, and extra tabs in the reply are ignored.
                            if (tabCurrent.getServiceKey().equalsIgnoreCase(tabCache.getServiceKey())) {
                                tabCurrent.setMessage(tabCache.getMessage());
                                break;
                            }
                        }
                    }

                    // getBottomTabResult returns the cached object itself, so the edits above are
                    // made in place. Re-stamping the locale stops needUpdate from flagging it, and
                    // the list is then saved and announced with UPDATE_BOTTOM_TAB_LOCALE.
                    getBottomTabResult().setLocale(LocaleUtils.getLocale());
                    ListByLocaleInfo result2Update = getBottomTabResult();
                    String json = new Gson().toJson(result2Update);
                    AppConfigManager.getPreferences().putString("BottomTabInfo", json);
                    LocalBroadcastManager.getInstance(IPCamApplication.getContext()).sendBroadcast(new Intent(".UPDATE_BOTTOM_TAB_LOCALE"));
                    AppConfigManager.getPreferences().commit();
                }
            }
        });
    }

}
