package com.arcsoft.closeli;

import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.proxy.AppServiceApi;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's entry to the cloud: it keeps the session's settings (such as "token" and
 * "unified_id", set at sign-in and cleared at sign-out) and passes the app's cloud requests on to
 * the cloud API client (com.v2.clhttpclient.proxy.ApiProxy). Each request is one method that hands
 * its arguments and callback on to that client.
 */
public class Privarex {
    /** The version of the cloud client this app talks through. */
    private static final String SDK_VERSION = "1.0.0";

    private static volatile Privarex sInstance;
    /** Settings of the API client itself, kept apart from the session's. */
    private static final Map<String, String> sApiConfig = new ConcurrentHashMap<>();

    private final Map<String, String> config = new ConcurrentHashMap<>();

    private Privarex() {
    }

    public static Privarex getInstance() {
        if (sInstance == null) {
            synchronized (Privarex.class) {
                if (sInstance == null) {
                    sInstance = new Privarex();
                }
            }
        }
        return sInstance;
    }

    /** Whether the cloud entry has been set up (by its first use). */
    public static boolean isInited() {
        return sInstance != null;
    }

    /** Sets (or, with null, removes) a setting of the API client. */
    public static void setAPIConfig(String key, String value) {
        if (value == null) {
            sApiConfig.remove(key);
        } else {
            sApiConfig.put(key, value);
        }
    }

    public static String getAPIConfig(String key) {
        return sApiConfig.get(key);
    }

    /** Sets (or, with null, removes) a setting of the session. */
    public void setConfig(String key, String value) {
        if (value == null) {
            config.remove(key);
        } else {
            config.put(key, value);
        }
    }

    public String getConfig(String key) {
        return config.get(key);
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /** The app's config lists (bottom tabs, Mine entries, ...) of the given cluster names. */
    public void getListByLocale(String appPackage, String version, List<String> clusterNames, String locale,
                                CLCallback callback) {
        AppServiceApi.getInstance().getListByLocale(appPackage, version, clusterNames, locale, callback);
    }

    public void feedbackAdd(String contents, String userId, String appVersion, String appPackage, String type,
                            String images, String contact, String device, String os, CLCallback callback) {
        AppServiceApi.getInstance().feedbackAdd(contents, userId, appVersion, appPackage, type, images, contact,
                device, os, callback);
    }

    /** Where to upload one file of the given type and suffix, valid for expireMs. */
    public void getLiveFileUploadInfo(String type, String suffix, long expireMs, CLCallback callback) {
        AppServiceApi.getInstance().getLiveFileUploadInfo(type, suffix, expireMs, callback);
    }

    public void addFile2MaterialLibrary(String name, String category, String format, String path, String size,
                                        String extra1, String extra2, CLCallback callback) {
        AppServiceApi.getInstance().addFile2MaterialLibrary(name, category, format, path, size, extra1, extra2,
                callback);
    }

    /** The third-party ads config of this app version (an AdsCodeConfResult). */
    public void getAdsCodeConf(String appName, String versionName, String osVersion, CLCallback callback) {
        AppServiceApi.getInstance().getAdsCodeConf(appName, versionName, osVersion, callback);
    }

    /** The start-page and operation ads of a page type for an account (a GetBootStrapAdvertResult). */
    public void getAllAds(int pageType, String account, String appName, org.json.JSONObject params,
                          CLCallback callback) {
        AppServiceApi.getInstance().getAllAds(pageType, account, appName, params, callback);
    }

    /** A new check id for adding a device to the account (a GetCheckIdResultInfo). */
    public void getCheckId(String account, String appId, String zoneInfo, CLCallback callback) {
        com.v2.clhttpclient.proxy.ApiProxy.getInstance().getCheckId(account, appId, zoneInfo, callback);
    }

    /** Sends the user's set-up info; answers the register code of a set-up QR code (a UserInfoResult). */
    public void setUserInfo(String userName, org.json.JSONObject params, CLCallback callback) {
        com.v2.clhttpclient.proxy.ApiProxy.getInstance().setUserInfo(userName, params, callback);
    }
}
