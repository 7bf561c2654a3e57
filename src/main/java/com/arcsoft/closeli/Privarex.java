package com.arcsoft.closeli;

import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.proxy.ApiProxy;
import com.v2.clhttpclient.proxy.AppServiceApi;

import java.util.List;

/**
 * The app's entry to the cloud SDK: one instance whose calls go to the cloud API client and answer
 * through the CLCallback.
 */
public class Privarex {
    private static final Privarex INSTANCE = new Privarex();

    private Privarex() {
    }

    public static Privarex getInstance() {
        return INSTANCE;
    }

    /** Checks a scanned share code for the signed-in account (answers a BaseResponse). */
    public void checkShare(String code, CLCallback callback) {
        ApiProxy.getInstance().checkShare(app.cloud.CloudManager.getInstance().getToken(), code, callback);
    }

    /** Accepts a share code: the shared device joins the account's devices (answers a BaseResponse). */
    public void acceptShare(String code, CLCallback callback) {
        ApiProxy.getInstance().acceptShare(app.cloud.CloudManager.getInstance().getToken(), code, callback);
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
}
