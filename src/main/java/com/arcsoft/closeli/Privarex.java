package com.arcsoft.closeli;

import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.proxy.AccountServiceApi;
import com.v2.clhttpclient.proxy.MessageServiceApi;
import com.v2.cldevicedata.CLDeviceData;
import com.v2.cldevicedata.protocol.IDeviceData;
import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.arcsoft.closeli.cloud.ASCManager;
import com.v2.clhttpclient.api.model.ForgetPasswordResult;
import com.v2.clhttpclient.api.model.SMBLoginResult;
import com.v2.clhttpclient.api.model.SMBRequestResult;
import com.v2.clhttpclient.proxy.ApiProxy;
import com.v2.clhttpclient.proxy.AppServiceApi;
import com.v2.clhttpclient.api.protocol.device.IOption;
import com.v2.clhttpclient.proxy.SettingApi;
import com.v2.clhttpclient.proxy.DeviceAccessApi;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's entry to the cloud: it keeps the session's settings (such as "token" and
 * "unified_id", set at sign-in and cleared at sign-out) and passes the app's cloud requests on to
 * the cloud API client (com.v2.clhttpclient.proxy.ApiProxy). Each request is one method that hands
 * its arguments and callback on to that client.
 */
public class Privarex implements IOption {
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

    /** The settings of a device as the cloud reads them from it (a Profile), or null. */
    public void getCurrentSetting(String srcId, String did, int channelNo, CLCallback callback) {
        SettingApi.getInstance().getCurrentSetting(app.cloud.CloudManager.getInstance().getToken(), srcId, callback);
    }

    /** The company of a SIM card, with the address of its recharge page (SimCardCompanyResult). */
    public void getSimCardCompanyInfo(String companyId, CLCallback callback) {
        SettingApi.getInstance().getSimCardCompanyInfo(companyId, callback);
    }

    /** The data left on a device's SIM card (SimCardInfoResult). */
    @Override
    public void getSimCardInfo(String iccid, CLCallback callback) {
        SettingApi.getInstance().getSimCardInfo(iccid, callback);
    }

    /**
     * Opens the trial service package of a device by its MAC (answers a BaseResponse). Billing
     * sells nothing here and no device comes with a trial, so the cloud answers 404.
     */
    public void openTrialPackage(String mac, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> new com.v2.clhttpclient.api.model.BaseResponse(
                ApiProxy.ERROR_NOT_FOUND, "no trial package for " + mac));
    }

    /** The countries of the mobile country codes (MccCountryResult, code "200"). */
    public void getMccCountryAll(CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            com.v2.clhttpclient.api.model.MccCountryResult result = new com.v2.clhttpclient.api.model.MccCountryResult();
            result.code = "200";
            result.data = new java.util.ArrayList<>(store.data().mccCountries);
            return result;
        });
    }

    /** The mobile carriers of a country by its code (CarrierQueryResult, code "200"). */
    public void getCarrierByCountry(String countryCode, String countryName, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            com.v2.clhttpclient.api.model.CarrierQueryResult result = new com.v2.clhttpclient.api.model.CarrierQueryResult();
            result.code = "200";
            java.util.List<String> carriers = store.data().carriers.get(countryCode);
            result.data = carriers == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(carriers);
            return result;
        });
    }

    /** Checks a scanned share code for the signed-in account (answers a BaseResponse). */
    public void checkShare(String code, CLCallback callback) {
        ApiProxy.getInstance().checkShare(app.cloud.CloudManager.getInstance().getToken(), code, callback);
    }

    /** Accepts a share code: the shared device joins the account's devices (answers a BaseResponse). */
    public void acceptShare(String code, CLCallback callback) {
        ApiProxy.getInstance().acceptShare(app.cloud.CloudManager.getInstance().getToken(), code, callback);
    }

    /** The persons the account has named for face recognition. */
    public void getFaceInfoList(java.util.function.Consumer<com.v2.clhttpclient.api.model.FaceBaseResult> callback) {
        com.v2.clhttpclient.proxy.EventServiceApi.getInstance().getFaceInfoList(app.cloud.CloudManager.getInstance().getToken(),
                result -> callback.accept((com.v2.clhttpclient.api.model.FaceBaseResult) result));
    }

    /** Keeps the user's verdict on an event (feedback 1 accurate, 2 not); type 0 is that verdict. */
    public void updateEvents(String eventId, int type, int feedback,
                             java.util.function.Consumer<com.v2.clhttpclient.api.model.store.CommonStringDataResult> callback) {
        com.v2.clhttpclient.proxy.EventServiceApi.getInstance().updateEvents(app.cloud.CloudManager.getInstance().getToken(),
                eventId, type, feedback, result -> callback.accept((com.v2.clhttpclient.api.model.store.CommonStringDataResult) result));
    }

    /** Sends the AI feedback of a face ("1") or bird ("2") event. */
    public void feedbackAiResult(String category, String value, String args,
                                 java.util.function.Consumer<com.v2.clhttpclient.api.model.store.CommonStringDataResult> callback) {
        com.v2.clhttpclient.proxy.EventServiceApi.getInstance().feedbackAiResult(app.cloud.CloudManager.getInstance().getToken(),
                category, value, args, result -> callback.accept((com.v2.clhttpclient.api.model.store.CommonStringDataResult) result));
    }

    /** The three faces a camera saw most often in the last dvrDays days (a DeviceFaceInfoList). */
    public void getDeviceFaceTop3Pic(String srcId, String dvrDays, CLCallback callback) {
        com.v2.clhttpclient.proxy.FaceWeatherApi.getInstance().getDeviceFaceTop3Pic(
                app.cloud.CloudManager.getInstance().getToken(), srcId, dvrDays, callback);
    }

    /** The AI event kinds the cloud recommends to the account (a ComplexAIRecommendEventList). */
    public void getAiRecommendEventList(com.v2.clhttpclient.api.model.RequestParams params, CLCallback callback) {
        com.v2.clhttpclient.proxy.FaceWeatherApi.getInstance().getAiRecommendEventList(
                app.cloud.CloudManager.getInstance().getToken(), callback);
    }

    /** The current weather (a WeatherInfoResult); null coordinates: where the phone is. */
    public void getWeatherInfo(String latitude, String longitude, CLCallback callback) {
        com.v2.clhttpclient.proxy.FaceWeatherApi.getInstance().getWeatherInfo(latitude, longitude, callback);
    }

    /** A handle on the cameras' cloud data (events, clips) for one screen or task. */
    public IDeviceData createDeviceData() {
        return new CLDeviceData();
    }

    /** The app's config lists (bottom tabs, Mine entries, ...) of the given cluster names. */
    public void getListByLocale(String appPackage, String version, List<String> clusterNames, String locale,
                                CLCallback callback) {
        AppServiceApi.getInstance().getListByLocale(appPackage, version, clusterNames, locale, callback);
    }

    /** The countries the cloud serves and their time zones (a GetCountriesAndTimeZonesResult). */
    public void getCountriesAndTimeZones(CLCallback callback) {
        AppServiceApi.getInstance().getCountriesAndTimeZones(callback);
    }

    /** The token of the camera shared with the account under shareId (a ShareIdToTokenResult). */
    public void getSharedCameraToken(String shareId, CLCallback callback) {
        DeviceAccessApi.getInstance().getSharedCameraToken(app.cloud.CloudManager.getInstance().getToken(), shareId, callback);
    }

    /** Wakes a low-power camera through the cloud (a BellWakeUpResult with its relay server). */
    public void bellWakeUp(String srcId, int channelNo, int type, CLCallback callback) {
        DeviceAccessApi.getInstance().bellWakeUp(app.cloud.CloudManager.getInstance().getToken(), srcId, channelNo, type, callback);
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

    // ---- system notices ----

    public void getMessageListAll(CLCallback callback) {
        MessageServiceApi.getInstance().getMessageListAll(app.cloud.CloudManager.getInstance().getToken(), callback);
    }

    public void getMessageTemplateList(String queryKey, List<String> templateCodes, CLCallback callback) {
        MessageServiceApi.getInstance().getMessageTemplateList(queryKey, templateCodes, callback);
    }

    public void getMessageExistUnread(CLCallback callback) {
        MessageServiceApi.getInstance().getMessageExistUnread(app.cloud.CloudManager.getInstance().getToken(), callback);
    }

    public void readBatchMessages(List<String> msgIds, CLCallback callback) {
        MessageServiceApi.getInstance().readBatchMessages(app.cloud.CloudManager.getInstance().getToken(), msgIds, callback);
    }

    public void readAllMessages(CLCallback callback) {
        MessageServiceApi.getInstance().readAllMessages(app.cloud.CloudManager.getInstance().getToken(), callback);
    }

    public void deleteBatchMessages(List<String> msgIds, CLCallback callback) {
        MessageServiceApi.getInstance().deleteBatchMessages(app.cloud.CloudManager.getInstance().getToken(), msgIds, callback);
    }

    public void getRelevanceDetail(String goodsId, CLCallback callback) {
        MessageServiceApi.getInstance().getRelevanceDetail(goodsId, callback);
    }

    // ---- the account pages ----

    public void deleteUserByUnifiedId(String token, String unifiedId, CLCallback callback) {
        AccountServiceApi.getInstance().deleteUser(token, unifiedId, callback);
    }

    public void deleteDevice(String did, String srcId, int channelNo, CLCallback callback) {
        AccountServiceApi.getInstance().deleteDevice(app.cloud.CloudManager.getInstance().getToken(), srcId, callback);
    }

    public void cancelDeviceShare(String srcId, String shareId, int type, CLCallback callback) {
        AccountServiceApi.getInstance().cancelDeviceShare(app.cloud.CloudManager.getInstance().getToken(), srcId, shareId, callback);
    }

    public void searchCurrentBalance(String uid, CLCallback callback) {
        AccountServiceApi.getInstance().searchCurrentBalance(uid, callback);
    }

    /** Signs out of the business (SMB) service; no session is kept here, so it only answers. */
    public void smbLogout(String account, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> new com.v2.clhttpclient.api.model.SMBRequestResult());
    }

    // ---- account ----

    /** Sends the reset mail of an e-mail account; answers an EsdRequestResult (failflag 0: sent). */
    public void forgotPwd(String email, String requestToken, CLCallback callback) {
        ApiProxy.getInstance().forgotPassword(email, callback);
    }

    /** Business accounts: signs in and keeps the account, answering an SMBLoginResult. */
    public void smbLogin(String account, String password, CLCallback callback) {
        ApiProxy.getInstance().login(account, password, -1, AppSetting.INSTANCE.getProductKey(), response -> {
            SMBLoginResult result = new SMBLoginResult();
            result.code = ASCManager.codeOf(response);
            if (result.code == 0) {
                ASCManager.save2Local(IPCamApplication.getContext(), ASCManager.toAccountInfo(response));
            }
            callback.onResponse(result);
        });
    }

    /** Business accounts: sends the reset code, answering a ForgetPasswordResult. */
    public void smbForgetPassword(String account, CLCallback callback) {
        ApiProxy.getInstance().getCheckCode(account, 2, -1, response -> {
            ForgetPasswordResult result = new ForgetPasswordResult();
            result.code = ASCManager.codeOf(response);
            callback.onResponse(result);
        });
    }

    /** Business accounts: sets a new password with the reset code, answering an SMBRequestResult. */
    public void smbResetPassword(String account, String password, String checkCode, CLCallback callback) {
        ApiProxy.getInstance().resetPassword(account, password, checkCode, -1, response -> {
            SMBRequestResult result = new SMBRequestResult();
            result.code = ASCManager.codeOf(response);
            callback.onResponse(result);
        });
    }

    /** The first password of an account made by one-click sign-in; answers a CloudRequestResult. */
    public void setPasswordFirstTime(String unifiedId, String token, String password, CLCallback callback) {
        ApiProxy.getInstance().setPasswordFirstTime(unifiedId, token, password, callback);
    }

    /** The account of the sign-in token; answers a CloudLoginResult. */
    public void login(String token, CLCallback callback) {
        ApiProxy.getInstance().loginByToken(token, callback);
    }

    public void bindWeChat(String appPackage, String uid, String code, CLCallback callback) {
        ApiProxy.getInstance().bindThirdParty(uid, ApiProxy.PLATFORM_WECHAT, code, callback);
    }

    public void bindFacebook(String appPackage, String uid, String facebookId, CLCallback callback) {
        ApiProxy.getInstance().bindThirdParty(uid, ApiProxy.PLATFORM_FACEBOOK, facebookId, callback);
    }

    public void unBindWeChat(String appPackage, String uid, CLCallback callback) {
        ApiProxy.getInstance().unbindThirdParty(uid, ApiProxy.PLATFORM_WECHAT, callback);
    }

    public void unBindFacebook(String appPackage, String uid, CLCallback callback) {
        ApiProxy.getInstance().unbindThirdParty(uid, ApiProxy.PLATFORM_FACEBOOK, callback);
    }

    /** Whether a sign-in service (0 WeChat, 1 Facebook, 2 Google) is bound to the account of uid. */
    public void thirdPartyUserInfo(String uid, int accountType, CLCallback callback) {
        String platform = accountType == 0 ? ApiProxy.PLATFORM_WECHAT : accountType == 1 ? ApiProxy.PLATFORM_FACEBOOK : "google";
        ApiProxy.getInstance().thirdPartyUserInfo(uid, platform, callback);
    }

    /** The sign-in services bound to the account of unifiedId. */
    public void thirdPartyUserInfoV2(String unifiedId, CLCallback callback) {
        ApiProxy.getInstance().thirdPartyUserInfoV2(unifiedId, callback);
    }

    /** A new check id for adding a device to the account (a GetCheckIdResultInfo). */
    public void getCheckId(String account, String appId, String zoneInfo, CLCallback callback) {
        com.v2.clhttpclient.proxy.ApiProxy.getInstance().getCheckId(account, appId, zoneInfo, callback);
    }

    /** Sends the user's set-up info; answers the register code of a set-up QR code (a UserInfoResult). */
    public void setUserInfo(String userName, org.json.JSONObject params, CLCallback callback) {
        com.v2.clhttpclient.proxy.ApiProxy.getInstance().setUserInfo(userName, params, callback);
    }

    // ---- push and React Native bundles ----

    /** Registers this phone's push token for the signed-in account; answers an UpnsRegisterResult. */
    public void registerNotice(String pushToken, int osType, String api, String devId, String appPackage,
                               boolean notifyOn, String model, int clientType, String osName, String netType,
                               String appId, String sdkVersion, String deviceName, String devInfo,
                               CLCallback callback) {
        ApiProxy.getInstance().registerNotice(app.cloud.CloudManager.getInstance().getToken(), pushToken, osType,
                devId, appPackage, appId, model, netType, devInfo, callback);
    }

    /** Takes the phone devId off push (at sign-out); answers an UpnsRequestResult. */
    public void subscribeAll(String srcIds, String eventTypes, String devId, int osTypeMask, String appPackage,
                             boolean unsubscribe, CLCallback callback) {
        ApiProxy.getInstance().unregisterNotice(devId, callback);
    }

    /** The unread messages of the signed-in account of one module; answers an UpnsMessageCountResult. */
    public void getMessageCount(String moduleName, CLCallback callback) {
        ApiProxy.getInstance().getMessageCount(app.cloud.CloudManager.getInstance().getToken(), moduleName, callback);
    }

    /** Whether a newer React Native bundle of the type is out; answers an EsdCheckRNResult. */
    public void checkRNBundle(String appPackage, String platform, String appVersion, String currentVersion,
                              String type, CLCallback callback) {
        ApiProxy.getInstance().checkRNBundle(type, currentVersion, callback);
    }

    /** Saves one setting of a device by its path in the profile (profile/general/NAME); the callback gets an EsdRequestResult. */
    public void saveSettingByPath(String srcId, int channelNo, String path, Object value, CLCallback callback) {
        SettingApi.getInstance().saveSettingByPath(app.cloud.CloudManager.getInstance().getToken(), srcId, path, value, callback);
    }

    /**
     * Saves a range of the SD-card recording of a camera reached over its own hotspot (range:
     * {1, start, end}) as an MP4 in dir, named name: the raw stream of the channel is converted as
     * it is read; listener hears the conversion.
     */
    public void downItemAP(android.content.Context context, com.privarex.devicecomponents.CameraInfo cameraInfo, String dir,
                           String name, long[] range, com.v2.clsdk.player.ChannelName channelName,
                           com.cmmf.Raw2Mp4.CMMFRaw2Mp4.OnConvertListener listener) {
        new com.cmmf.Raw2Mp4.CMMFRaw2Mp4().convert(cameraInfo.getSrcId(), range, dir, name, listener);
    }

    /** Uploads a file of the signed-in account to the file storage service as a file of the type (a ComplexUploadFileResult). */
    public void uploadFile(String name, String type, String extra, java.io.File file, CLCallback callback) {
        AppServiceApi.getInstance().uploadFile(app.cloud.CloudManager.getInstance().getToken(), name, type, extra, file, callback);
    }

    /** Every face a camera saw, with the person each was named as (a GetDeviceFaceResult). */
    public void getDeviceFaceList(String srcId, CLCallback callback) {
        com.v2.clhttpclient.proxy.FamilyApi.getInstance().getDeviceFaceList(app.cloud.CloudManager.getInstance().getToken(), srcId, callback);
    }

    /**
     * The face recognition events of a camera in [startTime, endTime), of one person (empty: of
     * anyone), newest first, at most count (a BaseServiceResponse of a list of EventInfo).
     */
    public void getFaceEventList(String srcId, String personId, long startTime, long endTime, int count, CLCallback callback) {
        com.v2.clhttpclient.proxy.FamilyApi.getInstance().getFaceEventList(app.cloud.CloudManager.getInstance().getToken(),
                srcId, personId, startTime, endTime, count, callback);
    }

    /** Names the person of a face a camera saw as a family member (a BaseResponse). */
    public void setFamilyPerson(String srcId, String personId, String personName, CLCallback callback) {
        com.v2.clhttpclient.proxy.FamilyApi.getInstance().setFamilyPerson(app.cloud.CloudManager.getInstance().getToken(),
                srcId, personId, personName, callback);
    }
}
