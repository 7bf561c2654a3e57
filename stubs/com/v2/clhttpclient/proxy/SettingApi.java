// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the settings of a device one at a time, by the key type the app names each setting with, and
// the SIM card companies of devices, answered from CloudStore like ApiProxy's calls.
package com.v2.clhttpclient.proxy;

import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.DeviceInfo;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.SimCardCompanyResult;
import com.v2.clhttpclient.api.model.SimCardInfoResult;
import com.v2.clhttpclient.store.CloudStore;
import com.v2.clhttpclient.utils.GsonUtils;
import com.v2.settings.bean.General;
import com.v2.settings.bean.GeneralBean;
import com.v2.settings.bean.Profile;
import com.v2.settings.bean.SettingProfile;
import com.v2.settings.bean.SupportValue;

public final class SettingApi {
    /** Key types of the settings the cloud knows. */
    public static final int KEY_NAME = 1;
    public static final int KEY_TIMEZONE = 18;
    public static final int KEY_NIGHT_VISION = 21;
    public static final int KEY_OPTICAL_ZOOM = 98;
    public static final int KEY_LIGHT = 99;
    public static final int KEY_AUTO_TRACKING = 101;
    public static final int KEY_PIC_FOCUS = 111;
    public static final int KEY_FOCUS = 166;
    public static final int KEY_FULL_COLOR_NIGHT = 297;
    public static final int KEY_PEOPLE_DETECTION = 300;
    public static final int KEY_MOTION_DETECTION = 304;
    public static final int KEY_TEMPERATURE_HUMIDITY = 386;
    public static final int KEY_SIREN = 416;
    public static final int KEY_SMOKE_DETECTION = 417;
    public static final int KEY_STATUS = 1815;
    public static final int KEY_PTZ_PRESETS = 284;
    public static final int KEY_FLAT_FIELD_CORRECTION = 418;
    public static final int KEY_THERMAL_COLOR = 419;
    public static final int KEY_DIGITAL_FENCE = 1900;

    /** The name of a setting in the address of its request, where the cloud's differs from the key type. */
    private static final java.util.Map<Integer, String> ADDRESS_NAMES = new java.util.HashMap<>();

    static {
        ADDRESS_NAMES.put(KEY_MOTION_DETECTION, "motion");
        ADDRESS_NAMES.put(KEY_PEOPLE_DETECTION, "peopledetect");
        ADDRESS_NAMES.put(KEY_TEMPERATURE_HUMIDITY, "adeapptah");
    }

    private static final SettingApi INSTANCE = new SettingApi();

    private SettingApi() {
    }

    public static SettingApi getInstance() {
        return INSTANCE;
    }

    /**
     * Sets one setting of a device of the account: failflag 401 for an unknown token, 404 for a
     * device that the account does not own, 400 for a key type that the cloud does not know.
     * The name and time zone are fields of the device record, the others of its settings. The
     * answer's address names the setting and the value, as the request's did. A saved status
     * reaches the camera, which reports it (CameraStatusReport).
     */
    public void saveSettingByKey(String token, String srcId, int keyType, Object value, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            String url = "setting/" + ADDRESS_NAMES.getOrDefault(keyType, String.valueOf(keyType)) + "?value=" + value;
            EsdRequestResult refused = refusal(store, token, srcId, url);
            if (refused != null) {
                return refused;
            }
            DeviceInfo device = store.data().devices.get(srcId);
            if (keyType == KEY_NAME) {
                device.devicename = String.valueOf(value);
            } else if (keyType == KEY_TIMEZONE) {
                device.timezone = String.valueOf(value);
            } else {
                SettingProfile profile = profileOf(store, srcId);
                SupportValue setting = settingOf(profile.general, keyType);
                if (setting == null) {
                    return new EsdRequestResult(400, url, null);
                }
                setting.value = value;
                store.data().settings.put(srcId, profile);
            }
            store.save();
            if (keyType == KEY_STATUS) {
                com.v3.clsdk.CameraStatusReport.statusSaved(srcId, value);
            }
            return new EsdRequestResult(ApiProxy.OK, url, String.valueOf(value));
        });
    }

    /**
     * The settings of a device that the account can see, as read from it (status 0), or null; the
     * name and time zone (title, timeZone) are those of its record.
     */
    public void getCurrentSetting(String token, String srcId, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            CloudStore.Account account = store.accountOfToken(token);
            DeviceInfo device = srcId == null ? null : store.data().devices.get(srcId);
            if (account == null || device == null || !canSee(store, account, device)) {
                return null;
            }
            SettingProfile held = store.data().settings.get(srcId);
            Profile profile = new Profile();
            profile.srcId = srcId;
            if (held != null) {
                // a copy, so that the record's name and time zone don't go into the held settings
                profile.general = GsonUtils.fromJson(GsonUtils.toJson(held.general), GeneralBean.class);
            }
            profile.general.title = new SupportValue<>(1, device.devicename);
            profile.general.timeZone = new SupportValue<>(1, device.timezone);
            return profile;
        });
    }

    /** The settings of a device shared with an account, asked with the share's token (getSharedCameraToken), or null. */
    public void getSharedSetting(String shareToken, String srcId, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            for (CloudStore.Share share : store.data().shares) {
                if (shareToken != null && shareToken.equals(store.data().shareTokens.get(share.shareid))
                        && share.deviceid.equalsIgnoreCase(String.valueOf(srcId))) {
                    Profile profile = new Profile();
                    profile.srcId = share.deviceid;
                    SettingProfile held = store.data().settings.get(share.deviceid);
                    if (held != null) {
                        profile.general = held.general;
                    }
                    return profile;
                }
            }
            return null;
        });
    }

    /** The recharge page of a SIM card company: code "200" with it, "404" for a company the cloud does not know. */
    public void getSimCardCompanyInfo(String companyId, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            SimCardCompanyResult result = new SimCardCompanyResult();
            String url = companyId == null ? null : store.data().simCardCompanies.get(companyId);
            if (url == null) {
                result.code = "404";
                result.message = "no such company";
                return result;
            }
            result.code = "200";
            result.message = "ok";
            result.data = new SimCardCompanyResult.Data();
            result.data.companyId = companyId;
            result.data.redirectUrl = url;
            return result;
        });
    }

    private static boolean canSee(CloudStore store, CloudStore.Account account, DeviceInfo device) {
        if (account.account.equals(device.owner)) {
            return true;
        }
        for (CloudStore.Share share : store.data().shares) {
            if (device.deviceid.equals(share.deviceid) && account.account.equals(share.account)) {
                return true;
            }
        }
        return false;
    }

    /** The setting of the key type in general (made when missing), or null for an unknown key type. */
    private static SupportValue settingOf(General general, int keyType) {
        switch (keyType) {
            case KEY_NIGHT_VISION:
                if (general.nightVision == null) general.nightVision = new SupportValue(1, null);
                return general.nightVision;
            case KEY_FULL_COLOR_NIGHT:
                if (general.fullColorNightVisionModel == null) general.fullColorNightVisionModel = new SupportValue(1, null);
                return general.fullColorNightVisionModel;
            case KEY_OPTICAL_ZOOM:
                if (general.opticalZoom == null) general.opticalZoom = new SupportValue(1, null);
                return general.opticalZoom;
            case KEY_FOCUS:
                if (general.cameraFocus == null) general.cameraFocus = new SupportValue(1, null);
                return general.cameraFocus;
            case KEY_PIC_FOCUS:
                if (general.picFocus == null) {
                    general.picFocus = new com.v2.settings.bean.PicFocus();
                    general.picFocus.support = 1;
                }
                return general.picFocus;
            case KEY_MOTION_DETECTION:
                if (general.motionDetectStatus == null) general.motionDetectStatus = new SupportValue(1, null);
                return general.motionDetectStatus;
            case KEY_PEOPLE_DETECTION:
                if (general.peopleDetectionCam == null) general.peopleDetectionCam = new SupportValue(1, null);
                return general.peopleDetectionCam;
            case KEY_TEMPERATURE_HUMIDITY:
                if (general.dvc_tempHumi == null) general.dvc_tempHumi = new SupportValue(1, null);
                return general.dvc_tempHumi;
            case KEY_LIGHT:
                if (general.light == null) general.light = new SupportValue(1, null);
                return general.light;
            case KEY_AUTO_TRACKING:
                if (general.autoTracking == null) general.autoTracking = new SupportValue(1, null);
                return general.autoTracking;
            case KEY_SIREN:
                if (general.dvc_siren == null) general.dvc_siren = new SupportValue(1, null);
                return general.dvc_siren;
            case KEY_SMOKE_DETECTION:
                if (general.dvc_smkdtc == null) general.dvc_smkdtc = new SupportValue(1, null);
                return general.dvc_smkdtc;
            case KEY_STATUS:
                if (general.status == null) general.status = new SupportValue(1, null);
                return general.status;
            case KEY_PTZ_PRESETS:
                if (general.dvc_ptzpresets == null) general.dvc_ptzpresets = new SupportValue(1, null);
                return general.dvc_ptzpresets;
            case KEY_FLAT_FIELD_CORRECTION:
                if (general.dvc_flatfcrec == null) general.dvc_flatfcrec = new SupportValue(1, null);
                return general.dvc_flatfcrec;
            case KEY_THERMAL_COLOR:
                if (general.dvc_color == null) general.dvc_color = new SupportValue(1, null);
                return general.dvc_color;
            case KEY_DIGITAL_FENCE:
                if (general.dvc_dgtfence == null) general.dvc_dgtfence = new SupportValue(1, null);
                return general.dvc_dgtfence;
            default:
                return null;
        }
    }

    /** The data left on a SIM card: code "200" with it, "404" for a card the cloud does not know. */
    public void getSimCardInfo(String iccid, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            SimCardInfoResult result = new SimCardInfoResult();
            String left = iccid == null ? null : store.data().simCardsLeft.get(iccid);
            if (left == null) {
                result.code = "404";
                result.message = "no such card";
                return result;
            }
            result.code = "200";
            result.message = "ok";
            result.data = new SimCardInfoResult.Data();
            result.data.iccid = iccid;
            result.data.left = left;
            return result;
        });
    }

    /**
     * Sets one setting of a device of the account named by its path in the profile
     * (profile/general/NAME, NAME a setting of General): failflag 401 for an unknown token, 404 for
     * a device that the account does not own, 400 for a path that names no setting.
     */
    public void saveSettingByPath(String token, String srcId, String path, Object value, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            String url = "setting/" + path;
            EsdRequestResult refused = refusal(store, token, srcId, url);
            if (refused != null) {
                return refused;
            }
            String prefix = "profile/general/";
            java.lang.reflect.Field field;
            try {
                field = path != null && path.startsWith(prefix)
                        ? General.class.getField(path.substring(prefix.length())) : null;
            } catch (NoSuchFieldException e) {
                field = null;
            }
            if (field == null || !SupportValue.class.isAssignableFrom(field.getType())) {
                return new EsdRequestResult(400, url, null);
            }
            SettingProfile profile = profileOf(store, srcId);
            if (profile.general == null) {
                profile.general = new GeneralBean();
            }
            Object newValue = value instanceof SupportValue ? ((SupportValue) value).value : value;
            try {
                SupportValue setting = (SupportValue) field.get(profile.general);
                if (setting == null) {
                    setting = new SupportValue(1, null);
                    field.set(profile.general, setting);
                }
                setting.value = newValue;
            } catch (IllegalAccessException e) {
                return new EsdRequestResult(400, url, null);
            }
            store.data().settings.put(srcId, profile);
            store.save();
            return new EsdRequestResult(ApiProxy.OK, url, String.valueOf(newValue));
        });
    }

    /** Why a change of a device's settings is refused (401: unknown token, 404: not the account's device), or null. */
    private static EsdRequestResult refusal(CloudStore store, String token, String srcId, String url) {
        CloudStore.Account account = store.accountOfToken(token);
        if (account == null) {
            return new EsdRequestResult(ApiProxy.ERROR_TOKEN, url, null);
        }
        DeviceInfo device = srcId == null ? null : store.data().devices.get(srcId);
        if (device == null || !account.account.equals(device.owner)) {
            return new EsdRequestResult(ApiProxy.ERROR_NOT_FOUND, url, null);
        }
        return null;
    }

    /** The stored settings of a device, or new empty ones for it (kept once the change is put back). */
    private static SettingProfile profileOf(CloudStore store, String srcId) {
        SettingProfile profile = store.data().settings.get(srcId);
        if (profile == null) {
            profile = new SettingProfile();
            profile.srcId = srcId;
        }
        return profile;
    }
}
