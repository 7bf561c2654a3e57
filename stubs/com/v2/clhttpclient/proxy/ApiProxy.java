// Stand-in for the cloud API client's entry point (com.v2.clhttpclient.proxy.ApiProxy), which no
// registry serves. Each call runs on the client's worker thread against CloudStore (the server's
// state in the app's files), checks what the server would check and answers through the
// CLCallback. Add a call as one more method that uses call(...).
package com.v2.clhttpclient.proxy;

import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.CloudThirdPartyUserInfoResult;
import com.v2.clhttpclient.api.model.CloudThirdPartyUserInfoResultV2;
import com.v2.clhttpclient.api.model.CloudLoginResult;
import com.v2.clhttpclient.api.model.BaseResponse;
import com.v2.clhttpclient.api.model.BaseServiceResponse;
import com.v2.clhttpclient.api.model.DeviceInfo;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clhttpclient.api.model.TimeAlbumClip;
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
    public static final int ERROR_CONFLICT = 409;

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
     * only the one named by srcId when it is not empty, each with the status its settings keep.
     * Code 401 for an unknown token.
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
                SettingProfile settings = store.data().settings.get(device.deviceid);
                device.status = settings == null || settings.general.status == null ? null : settings.general.status.value;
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

    /**
     * The time-album clips of a device that the account of the token owns or that is shared with
     * it, newest first, each with the day of its clip (yyyy.MM.dd): code 401 for an unknown token,
     * 404 for a device the account can't see.
     */
    public void getTimeAlbumList(String token, String srcId, CLCallback callback) {
        call(callback, store -> {
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                return new BaseServiceResponse<List<TimeAlbumClip>>(ERROR_TOKEN, "invalid token", null);
            }
            boolean visible = ownDevice(store, account, srcId) != null;
            for (CloudStore.Share share : store.data().shares) {
                visible |= share.deviceid.equals(srcId) && account.account.equals(share.account);
            }
            if (!visible) {
                return new BaseServiceResponse<List<TimeAlbumClip>>(ERROR_NOT_FOUND, "no device", null);
            }
            List<TimeAlbumClip> list = new ArrayList<>();
            for (TimeAlbumClip clip : store.data().timeAlbums) {
                if (srcId.equals(clip.deviceId)) {
                    clip.clipDate = new java.text.SimpleDateFormat("yyyy.MM.dd", java.util.Locale.US).format(clip.clipDateTime);
                    list.add(clip);
                }
            }
            list.sort((a, b) -> Long.compare(b.clipDateTime, a.clipDateTime));
            return new BaseServiceResponse<>(200, "ok", list);
        });
    }

    /**
     * Whether the account of the token may accept the share code: code 401 for an unknown token,
     * 404 for an unknown or expired code or a device that is gone, 409 when the device is the
     * account's own or already shared with it.
     */
    public void checkShare(String token, String code, CLCallback callback) {
        call(callback, store -> checkShareCode(store, token, code));
    }

    /** Accepts the share code: the device is then shared with the account, and the code used up. */
    public void acceptShare(String token, String code, CLCallback callback) {
        call(callback, store -> {
            BaseResponse checked = checkShareCode(store, token, code);
            if (checked.code != OK) {
                return checked;
            }
            CloudStore.ShareCode shareCode = store.data().shareCodes.remove(code);
            CloudStore.Share share = new CloudStore.Share();
            share.deviceid = shareCode.deviceid;
            share.owner = shareCode.owner;
            share.account = store.accountOfToken(token).account;
            share.shareid = String.valueOf(store.nextId());
            share.time = System.currentTimeMillis();
            store.data().shares.add(share);
            store.save();
            return new BaseResponse(OK, "ok");
        });
    }

    private static BaseResponse checkShareCode(CloudStore store, String token, String code) {
        CloudStore.Account account = store.accountOfToken(token);
        if (account == null) {
            return new BaseResponse(ERROR_TOKEN, "invalid token");
        }
        CloudStore.ShareCode shareCode = code == null ? null : store.data().shareCodes.get(code);
        if (shareCode == null || shareCode.expireTime < System.currentTimeMillis()
                || !store.data().devices.containsKey(shareCode.deviceid)) {
            return new BaseResponse(ERROR_NOT_FOUND, "no such share code");
        }
        if (account.account.equals(store.data().devices.get(shareCode.deviceid).owner)) {
            return new BaseResponse(ERROR_CONFLICT, "own device");
        }
        for (CloudStore.Share share : store.data().shares) {
            if (share.deviceid.equals(shareCode.deviceid) && account.account.equals(share.account)) {
                return new BaseResponse(ERROR_CONFLICT, "already shared");
            }
        }
        return new BaseResponse(OK, "ok");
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

    // ---- adding a device ----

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

    // ---- Accounts: sign-in, registration, codes and passwords ----
    // Error codes as the cloud's account service gives them.
    public static final int ERROR_NO_ANSWER = 100003;
    public static final int ERROR_WRONG_PASSWORD = 10005;
    public static final int ERROR_NO_USERNAME_OR_PASSWORD = 10010;
    public static final int ERROR_NOT_ACTIVATED = 10011;
    public static final int ERROR_PASSWORD_TOO_SHORT = 11008;
    public static final int ERROR_PASSWORD_TOO_LONG = 11009;
    public static final int ERROR_INVALID_USERNAME = 11011;
    public static final int ERROR_EMAIL_EXISTED = 11013;
    public static final int ERROR_ALREADY_ACTIVATED = 11226;
    public static final int ERROR_ACCOUNT_NOT_EXISTED = 11310;
    public static final int ERROR_CODE_INCORRECT = 11600;
    public static final int ERROR_CODE_EXPIRED = 11602;
    public static final int ERROR_PHONE_EXISTED = 11603;
    public static final int ERROR_PHONE_NOT_EXISTED = 11604;
    public static final int ERROR_THIRD_PARTY_NOT_BOUND = 11702;
    public static final int ERROR_BOUND_TO_OTHER = 11704;
    /** Status of an account made by one-click sign-in that has no password yet. */
    public static final int STATUS_NO_PASSWORD = 10;
    public static final String PLATFORM_WECHAT = "wechat";
    public static final String PLATFORM_FACEBOOK = "facebook";
    /** What a verification code is for, by the type the app asks with. */
    private static final String PURPOSE_REGISTER = "register";
    private static final String PURPOSE_RESET = "reset";
    private static final String PURPOSE_BIND = "bind";
    private static final String PURPOSE_ACTIVATE = "activate";
    private static final long CODE_LIFETIME = 10 * 60 * 1000L;
    private static final int MIN_PASSWORD = 6;
    private static final int MAX_PASSWORD = 32;
    private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();

    /** Signs in with account (e-mail or phone number) and password. */
    public void login(String account, String password, int countryCode, String productKey, CLCallback callback) {
        call(callback, store -> {
            if (isEmpty(account) || isEmpty(password)) {
                return error(ERROR_NO_USERNAME_OR_PASSWORD);
            }
            CloudStore.Account a = store.data().accounts.get(account);
            if (a == null) {
                return error(ERROR_ACCOUNT_NOT_EXISTED);
            }
            if (!password.equals(a.password)) {
                return error(ERROR_WRONG_PASSWORD);
            }
            if (!a.activated) {
                return error(ERROR_NOT_ACTIVATED);
            }
            return signIn(store, a, productKey);
        });
    }

    /**
     * Creates an account: an e-mail one (no checkCode) waits for the activation mail's link, a phone
     * number needs the code sent to it for registering. thirdParty ("platform:id") binds that sign-in too.
     */
    public void registerAccount(String account, String password, String checkCode, int countryCode,
                                String thirdParty, CLCallback callback) {
        call(callback, store -> {
            boolean email = checkCode == null;
            if (isEmpty(account) || (email ? !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") : !account.matches("\\d{5,15}"))) {
                return error(ERROR_INVALID_USERNAME);
            }
            if (store.data().accounts.containsKey(account)) {
                return error(email ? ERROR_EMAIL_EXISTED : ERROR_PHONE_EXISTED);
            }
            int passwordError = checkPassword(password);
            if (passwordError != OK) {
                return error(passwordError);
            }
            if (!email) {
                int codeError = useCode(store, PURPOSE_REGISTER, account, checkCode);
                if (codeError != OK) {
                    return error(codeError);
                }
            }
            CloudStore.Account a = new CloudStore.Account();
            a.account = account;
            a.password = password;
            a.email = email ? account : null;
            a.phoneNumber = email ? null : account;
            a.region = String.valueOf(countryCode);
            a.uid = store.nextId();
            a.unifiedId = "u" + a.uid;
            a.createTime = System.currentTimeMillis();
            a.activated = !email;
            if (thirdParty != null) {
                int colon = thirdParty.indexOf(':');
                a.thirdParty.put(thirdParty.substring(0, colon), thirdParty.substring(colon + 1));
            }
            store.data().accounts.put(account, a);
            if (email) {
                newCode(store, PURPOSE_ACTIVATE, account, 32);
            }
            store.save();
            return accountResult(a, OK);
        });
    }

    /**
     * Makes and "sends" a verification code; the store keeps it (codes) until it is used or expires.
     * type 1: registering (the number must be new), 2: resetting the password, 9: binding a sign-in
     * (the account must exist).
     */
    public void getCheckCode(String account, int type, int countryCode, CLCallback callback) {
        call(callback, store -> {
            if (isEmpty(account)) {
                return error(ERROR_INVALID_USERNAME);
            }
            boolean exists = store.data().accounts.containsKey(account);
            String purpose;
            if (type == 1) {
                if (exists) {
                    return error(ERROR_PHONE_EXISTED);
                }
                purpose = PURPOSE_REGISTER;
            } else {
                if (!exists) {
                    return error(ERROR_PHONE_NOT_EXISTED);
                }
                purpose = type == 2 ? PURPOSE_RESET : PURPOSE_BIND;
            }
            newCode(store, purpose, account, 6);
            store.save();
            return error(OK);
        });
    }

    /** Sets a new password with the code sent for resetting it. */
    public void resetPassword(String account, String password, String checkCode, int countryCode, CLCallback callback) {
        call(callback, store -> {
            CloudStore.Account a = store.data().accounts.get(account);
            if (a == null) {
                return error(ERROR_PHONE_NOT_EXISTED);
            }
            int codeError = useCode(store, PURPOSE_RESET, account, checkCode);
            if (codeError != OK) {
                return error(codeError);
            }
            int passwordError = checkPassword(password);
            if (passwordError != OK) {
                return error(passwordError);
            }
            a.password = password;
            a.token = null;
            store.save();
            return error(OK);
        });
    }

    /** Sends the mail with the reset link of an e-mail account (failflag 0), kept as a reset code. */
    public void forgotPassword(String email, CLCallback callback) {
        call(callback, store -> {
            if (!store.data().accounts.containsKey(email)) {
                return new EsdRequestResult(ERROR_ACCOUNT_NOT_EXISTED, "forgotPwd", null);
            }
            newCode(store, PURPOSE_RESET, email, 32);
            store.save();
            return new EsdRequestResult(OK, "forgotPwd", null);
        });
    }

    /** Sends the activation mail of an e-mail account again. */
    public void sendActivateMail(String account, CLCallback callback) {
        call(callback, store -> {
            CloudStore.Account a = store.data().accounts.get(account);
            if (a == null) {
                return error(ERROR_ACCOUNT_NOT_EXISTED);
            }
            if (a.activated) {
                return error(ERROR_ALREADY_ACTIVATED);
            }
            newCode(store, PURPOSE_ACTIVATE, account, 32);
            store.save();
            return error(OK);
        });
    }

    /** The activation mail's link: activates the account whose activation code this is. */
    public void activateAccount(String account, String code, CLCallback callback) {
        call(callback, store -> {
            CloudStore.Account a = store.data().accounts.get(account);
            int codeError = a == null ? ERROR_ACCOUNT_NOT_EXISTED : useCode(store, PURPOSE_ACTIVATE, account, code);
            if (codeError == OK) {
                a.activated = true;
                store.save();
            }
            return error(codeError);
        });
    }

    /**
     * Signs in with a third-party user id. Alone, it needs an account bound to that id; with an
     * account and its password, or a phone number and its bind code, it binds the id to that account.
     */
    public void thirdPartyLogin(String platform, String id, String account, String password, String checkCode,
                                int countryCode, String productKey, CLCallback callback) {
        call(callback, store -> {
            if (isEmpty(id)) {
                return error(ERROR_NO_USERNAME_OR_PASSWORD);
            }
            if (account == null) {
                for (CloudStore.Account a : store.data().accounts.values()) {
                    if (id.equals(a.thirdParty.get(platform))) {
                        return signIn(store, a, productKey);
                    }
                }
                return error(ERROR_THIRD_PARTY_NOT_BOUND);
            }
            CloudStore.Account a = store.data().accounts.get(account);
            if (a == null) {
                return error(checkCode != null ? ERROR_PHONE_NOT_EXISTED : ERROR_ACCOUNT_NOT_EXISTED);
            }
            int error = checkCode != null ? useCode(store, PURPOSE_BIND, account, checkCode)
                    : password == null || !password.equals(a.password) ? ERROR_WRONG_PASSWORD : OK;
            if (error != OK) {
                return error(error);
            }
            String bound = a.thirdParty.get(platform);
            if (bound != null && !bound.equals(id)) {
                return error(ERROR_BOUND_TO_OTHER);
            }
            a.thirdParty.put(platform, id);
            return signIn(store, a, productKey);
        });
    }

    /**
     * One-click sign-in: the token of the phone-number service names the phone number. A number with
     * no account gets one, which has no password yet (STATUS_NO_PASSWORD).
     */
    public void phoneNumberAuthLogin(String authToken, String countryCode, String productKey, CLCallback callback) {
        call(callback, store -> {
            String phone = store.data().phoneAuthTokens.remove(authToken == null ? "" : authToken);
            if (phone == null) {
                return error(ERROR_CODE_EXPIRED);
            }
            CloudStore.Account a = store.data().accounts.get(phone);
            if (a == null) {
                a = new CloudStore.Account();
                a.account = phone;
                a.phoneNumber = phone;
                a.region = countryCode;
                a.uid = store.nextId();
                a.unifiedId = "u" + a.uid;
                a.createTime = System.currentTimeMillis();
                store.data().accounts.put(phone, a);
            }
            return signIn(store, a, productKey);
        });
    }

    /** The carrier's side of one-click sign-in: a token that vouches for this phone number. */
    public String newPhoneNumberAuthToken(String phoneNumber) {
        CloudStore store = CloudStore.get();
        synchronized (store) {
            String token = randomCode(24);
            store.data().phoneAuthTokens.put(token, phoneNumber);
            store.save();
            return token;
        }
    }

    /** Sets the first password of an account made by one-click sign-in. */
    public void setPasswordFirstTime(String unifiedId, String token, String password, CLCallback callback) {
        call(callback, store -> {
            CloudStore.Account a = store.accountOfToken(token);
            if (a == null || !a.unifiedId.equals(unifiedId)) {
                return new CloudRequestResult(ERROR_TOKEN, "unknown token");
            }
            if (a.password != null) {
                return new CloudRequestResult(ERROR_WRONG_PASSWORD, "password already set");
            }
            int passwordError = checkPassword(password);
            if (passwordError != OK) {
                return new CloudRequestResult(passwordError, "password length");
            }
            a.password = password;
            store.save();
            return new CloudRequestResult(OK, "ok");
        });
    }

    /**
     * Changes the password of the signed-in account: 401 for an unknown token, ERROR_WRONG_PASSWORD
     * when the old one is not the account's, the length errors for the new one, else 0.
     */
    public void changePassword(String token, String oldPassword, String newPassword, CLCallback callback) {
        call(callback, store -> {
            CloudStore.Account a = store.accountOfToken(token);
            if (a == null) {
                return new CloudRequestResult(ERROR_TOKEN, "unknown token");
            }
            if (a.password == null || !a.password.equals(oldPassword)) {
                return new CloudRequestResult(ERROR_WRONG_PASSWORD, "wrong password");
            }
            int passwordError = checkPassword(newPassword);
            if (passwordError != OK) {
                return new CloudRequestResult(passwordError, "password length");
            }
            a.password = newPassword;
            store.save();
            return new CloudRequestResult(OK, "ok");
        });
    }

    /** The account signed in with this token (code 0 with its uid), or code 401. */
    public void loginByToken(String token, CLCallback callback) {
        call(callback, store -> {
            CloudStore.Account a = store.accountOfToken(token);
            return a == null ? error(ERROR_TOKEN) : accountResult(a, OK);
        });
    }

    private static CloudStore.Account accountOfUid(CloudStore store, String uid) {
        for (CloudStore.Account a : store.data().accounts.values()) {
            if (String.valueOf(a.uid).equals(uid)) {
                return a;
            }
        }
        return null;
    }

    /** Binds the third-party user id to the account of uid, unless another account has it. */
    public void bindThirdParty(String uid, String platform, String id, CLCallback callback) {
        call(callback, store -> {
            CloudStore.Account a = accountOfUid(store, uid);
            if (a == null || isEmpty(id)) {
                return new CloudRequestResult(a == null ? ERROR_ACCOUNT_NOT_EXISTED : ERROR_NO_USERNAME_OR_PASSWORD, "bind");
            }
            for (CloudStore.Account other : store.data().accounts.values()) {
                if (other != a && id.equals(other.thirdParty.get(platform))) {
                    return new CloudRequestResult(ERROR_BOUND_TO_OTHER, "bound to another account");
                }
            }
            a.thirdParty.put(platform, id);
            store.save();
            return new CloudRequestResult(OK, "ok");
        });
    }

    public void unbindThirdParty(String uid, String platform, CLCallback callback) {
        call(callback, store -> {
            CloudStore.Account a = accountOfUid(store, uid);
            if (a == null || a.thirdParty.remove(platform) == null) {
                return new CloudRequestResult(a == null ? ERROR_ACCOUNT_NOT_EXISTED : ERROR_THIRD_PARTY_NOT_BOUND, "unbind");
            }
            store.save();
            return new CloudRequestResult(OK, "ok");
        });
    }

    /** Whether a sign-in of the platform is bound to the account of uid (bindingStatus 1). */
    public void thirdPartyUserInfo(String uid, String platform, CLCallback callback) {
        call(callback, store -> {
            CloudStore.Account a = accountOfUid(store, uid);
            CloudThirdPartyUserInfoResult result = new CloudThirdPartyUserInfoResult();
            if (a == null) {
                result.code = ERROR_ACCOUNT_NOT_EXISTED;
                return result;
            }
            result.data = new CloudThirdPartyUserInfoResult.Data();
            result.data.bindingStatus = a.thirdParty.containsKey(platform) ? 1 : 0;
            return result;
        });
    }

    /** The sign-in services bound to the account of unifiedId. */
    public void thirdPartyUserInfoV2(String unifiedId, CLCallback callback) {
        call(callback, store -> {
            CloudThirdPartyUserInfoResultV2 result = new CloudThirdPartyUserInfoResultV2();
            for (CloudStore.Account a : store.data().accounts.values()) {
                if (a.unifiedId != null && a.unifiedId.equals(unifiedId)) {
                    result.data = new java.util.ArrayList<>();
                    if (!isEmpty(a.email) || !isEmpty(a.phoneNumber)) {
                        CloudThirdPartyUserInfoResultV2.UserInfo own = new CloudThirdPartyUserInfoResultV2.UserInfo();
                        own.idp = isEmpty(a.phoneNumber) ? "email" : "phone";
                        own.type = "1";
                        own.email = a.email;
                        own.mobile = a.phoneNumber;
                        result.data.add(own);
                    }
                    for (String platform : a.thirdParty.keySet()) {
                        CloudThirdPartyUserInfoResultV2.UserInfo info = new CloudThirdPartyUserInfoResultV2.UserInfo();
                        info.idp = platform;
                        info.type = "2";
                        result.data.add(info);
                    }
                    return result;
                }
            }
            result.code = ERROR_ACCOUNT_NOT_EXISTED;
            return result;
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static CloudLoginResult error(int code) {
        CloudLoginResult result = new CloudLoginResult();
        result.code = code;
        return result;
    }

    private static int checkPassword(String password) {
        if (password == null || password.length() < MIN_PASSWORD) {
            return ERROR_PASSWORD_TOO_SHORT;
        }
        return password.length() > MAX_PASSWORD ? ERROR_PASSWORD_TOO_LONG : OK;
    }

    private static String randomCode(int length) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(RANDOM.nextInt(10));
        }
        return s.toString();
    }

    private static void newCode(CloudStore store, String purpose, String target, int length) {
        CloudStore.Code code = new CloudStore.Code();
        code.target = target;
        code.purpose = purpose;
        code.code = randomCode(length);
        code.expireTime = System.currentTimeMillis() + CODE_LIFETIME;
        store.data().codes.put(purpose + ":" + target, code);
    }

    /** Checks a code sent for purpose to target; a right one is used up. */
    private static int useCode(CloudStore store, String purpose, String target, String given) {
        CloudStore.Code code = store.data().codes.get(purpose + ":" + target);
        if (code == null || given == null || !code.code.equals(given)) {
            return ERROR_CODE_INCORRECT;
        }
        store.data().codes.remove(purpose + ":" + target);
        return code.expireTime < System.currentTimeMillis() ? ERROR_CODE_EXPIRED : OK;
    }

    private static CloudLoginResult signIn(CloudStore store, CloudStore.Account a, String productKey) {
        a.token = randomCode(32);
        store.save();
        CloudLoginResult result = accountResult(a, OK);
        result.clientId = productKey;
        return result;
    }

    private static CloudLoginResult accountResult(CloudStore.Account a, int code) {
        CloudLoginResult result = error(code);
        result.account = a.account;
        result.email = a.email;
        result.phoneNumber = a.phoneNumber;
        result.token = a.token;
        result.shortToken = a.token;
        result.unifiedId = a.unifiedId;
        result.uid = a.uid;
        result.status = a.password == null ? STATUS_NO_PASSWORD : 0;
        return result;
    }

    // ---- push and React Native bundles ----

    /**
     * Registers the push token of the phone devId for the account of the token (a later one for
     * the same phone replaces it): code 401 for an unknown token, 400 without a push token.
     */
    public void registerNotice(String token, String pushToken, int osType, String devId, String appPackage,
                               String appId, String model, String netType, String devInfo, CLCallback callback) {
        call(callback, store -> {
            com.v2.clhttpclient.api.model.UpnsRegisterResult result = new com.v2.clhttpclient.api.model.UpnsRegisterResult();
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                result.code = ERROR_TOKEN;
            } else if (pushToken == null || pushToken.isEmpty() || devId == null || devId.isEmpty()) {
                result.code = 400;
            } else {
                CloudStore.PushRegistration registration = new CloudStore.PushRegistration();
                registration.account = account.account;
                registration.pushToken = pushToken;
                registration.osType = osType;
                registration.appPackage = appPackage;
                registration.appId = appId;
                registration.model = model;
                registration.netType = netType;
                registration.devInfo = devInfo;
                registration.time = System.currentTimeMillis();
                store.data().pushRegistrations.put(devId, registration);
                store.save();
                result.code = OK;
            }
            return result;
        });
    }

    /** Takes the phone devId off push: no account gets messages pushed to it any more. */
    public void unregisterNotice(String devId, CLCallback callback) {
        call(callback, store -> {
            com.v2.clhttpclient.api.model.UpnsRequestResult result = new com.v2.clhttpclient.api.model.UpnsRequestResult();
            if (store.data().pushRegistrations.remove(devId) != null) {
                store.save();
            }
            result.code = OK;
            return result;
        });
    }

    /** The unread messages of the account of the token, of one type (all types when moduleName is empty). */
    public void getMessageCount(String token, String moduleName, CLCallback callback) {
        call(callback, store -> {
            com.v2.clhttpclient.api.model.UpnsMessageCountResult result = new com.v2.clhttpclient.api.model.UpnsMessageCountResult();
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                result.code = ERROR_TOKEN;
                return result;
            }
            for (CloudStore.Message message : store.data().messages) {
                if (account.account.equals(message.account) && !message.read
                        && (moduleName == null || moduleName.isEmpty() || moduleName.equals(message.type))) {
                    result.msg_cnt++;
                }
            }
            return result;
        });
    }

    /** The React Native bundle of the type when it is newer than currentVersion (data null when not). */
    public void checkRNBundle(String type, String currentVersion, CLCallback callback) {
        call(callback, store -> {
            com.v2.clhttpclient.api.model.EsdCheckRNResult result = new com.v2.clhttpclient.api.model.EsdCheckRNResult();
            result.failflag = "0";
            com.v2.clhttpclient.api.model.EsdCheckRNResult.Data bundle = store.data().rnBundles.get(type);
            if (bundle != null && compareVersions(bundle.version, currentVersion) > 0) {
                result.data = bundle;
            }
            return result;
        });
    }

    /** Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"); a missing one is oldest. */
    static int compareVersions(String a, String b) {
        String[] x = a == null || a.isEmpty() ? new String[0] : a.split("\\.");
        String[] y = b == null || b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parseOrZero(x[i]) : -1;
            long q = i < y.length ? parseOrZero(y[i]) : -1;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private static long parseOrZero(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
