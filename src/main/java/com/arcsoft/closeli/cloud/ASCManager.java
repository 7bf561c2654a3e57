package com.arcsoft.closeli.cloud;

import android.content.Context;

import com.arcsoft.closeli.AppSetting;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.ThirdPartyLoginModel;
import com.arcsoft.closeli.utils.EncryptPreference;
import com.privarex.oneclicklogin.PhoneNumberAuthResult;
import com.v2.clhttpclient.api.model.AccountInfo;
import com.v2.clhttpclient.api.model.CloudLoginResult;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.proxy.ApiProxy;

import app.cloud.CloudManager;
import login.LoginEnvironment;

/**
 * The app's door to the cloud account service: sign-in (account and password, third-party,
 * one-click), registration, verification codes, password reset and activation mail. Each call runs
 * as a task and answers on the main thread; the signed-in account is kept in CloudManager and in
 * the app's preferences.
 */
public final class ASCManager {
    /** Result codes that the account flows give when a third-party sign-in ends without an account. */
    public static final int THIRD_PARTY_AUTH_FAILED = 100004;
    public static final int THIRD_PARTY_AUTH_CANCELED = 100005;

    private static final String PREFS = "GeneralInfo";

    /** 0 while no sign-in is running or valid; set by the sign-in screens before each try. */
    public static int Cloud_Status = 0;

    private ASCManager() {
    }

    public static void Login(String account, String password, String noVerifyCode, LoginCloudCallback callback) {
        Login(account, password, noVerifyCode, 0, callback);
    }

    public static void Login(String account, String password, String noVerifyCode, int countryCode,
                             LoginCloudCallback callback) {
        new LoginTask(callback) {
            @Override
            void run() {
                api().login(account, password, countryCode, AppSetting.INSTANCE.getProductKey(), this::answer);
            }
        }.start();
    }

    /** Registers an e-mail account (type 0); the cloud then sends its activation mail. */
    public static void registerAccount(String account, String password, int type, int countryCode,
                                       RegisterAccountTask.CloudRegisterCallback callback) {
        new RegisterAccountTask(account, password, null, countryCode, null, callback).start();
    }

    /** Registers a phone number with the code that was sent to it. */
    public static void registerAccount(String account, String password, String checkCode, int type,
                                       int countryCode, RegisterAccountTask.CloudRegisterCallback callback) {
        new RegisterAccountTask(account, password, checkCode, countryCode, null, callback).start();
    }

    /** Registers a phone number and binds the WeChat sign-in of wxCode to it. */
    public static void registerAccount(int type, String wxCode, String account, String password, String checkCode,
                                       int countryCode, RegisterAccountTask.CloudRegisterCallback callback) {
        new RegisterAccountTask(account, password, checkCode, countryCode,
                ApiProxy.PLATFORM_WECHAT + ":" + wxCode, callback).start();
    }

    public static void getCheckCode(String account, String unused, int type, int countryCode,
                                    GetCloudCheckCodeTask.GetCloudCheckCodeCallback callback) {
        new GetCloudCheckCodeTask(account, type, countryCode, callback).start();
    }

    /** A code for binding a third-party sign-in to a phone number (platform 0 WeChat, 1 Facebook). */
    public static void getCheckCodeForThirdParty(String phoneNumber, String unused, int checkCodeAction, int bizTp,
                                                 int platform, GetCloudCheckCodeTask.GetCloudCheckCodeCallback callback) {
        new GetCloudCheckCodeTask(phoneNumber, bizTp, -1, callback).start();
    }

    public static void resetPassword(String account, String password, String checkCode, int countryCode,
                                     ResetCloudPasswordTask.ResetCloudPasswordCallback callback) {
        new ResetCloudPasswordTask(account, password, checkCode, countryCode, callback).start();
    }

    public static void sendActivateMail(String account, SendActivateMailTask.CloudSendActivateMailCallback callback) {
        new SendActivateMailTask(account, callback).start();
    }

    /** Facebook sign-in: the SDK's answer first, then the cloud account bound to that Facebook user. */
    public static void loginWithFaceBook(LoginEnvironment environment, LoginCloudCallback callback) {
        ThirdPartyLoginModel.INSTANCE.refreshFaceBookResult(environment, result -> {
            if (result.getState() != ThirdPartyLoginModel.AuthResultState.SUCCESS) {
                callback.onLoginCloudCompleted(result.getState() == ThirdPartyLoginModel.AuthResultState.CANCEL
                        ? THIRD_PARTY_AUTH_CANCELED : THIRD_PARTY_AUTH_FAILED, null);
            } else {
                thirdPartyLogin(ApiProxy.PLATFORM_FACEBOOK, result.getId(), null, null, null, -1, callback);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    /** Binds the Facebook user of the last sign-in to an account, checked by its password. */
    public static void loginWithFaceBook(LoginEnvironment environment, String id, String name, String account,
                                         String password, String noVerifyCode, LoginCloudCallback callback) {
        thirdPartyLogin(ApiProxy.PLATFORM_FACEBOOK, id, account, password, null, -1, callback);
    }

    /** WeChat sign-in: the SDK's authorization code first, then the cloud account bound to it. */
    public static void loginWithWeChat(LoginEnvironment environment, LoginCloudCallback callback) {
        ThirdPartyLoginModel.INSTANCE.refreshWeChatCode(environment, result -> {
            if (result.getState() != ThirdPartyLoginModel.AuthResultState.SUCCESS) {
                callback.onLoginCloudCompleted(result.getState() == ThirdPartyLoginModel.AuthResultState.CANCEL
                        ? THIRD_PARTY_AUTH_CANCELED : THIRD_PARTY_AUTH_FAILED, null);
            } else {
                thirdPartyLogin(ApiProxy.PLATFORM_WECHAT, result.getCode(), null, null, null, -1, callback);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    /** Binds the WeChat sign-in of wxCode to a phone number, checked by the code sent to it. */
    public static void loginWithWeChat(String wxCode, String phoneNumber, String countryCode, String checkCode,
                                       LoginCloudCallback callback) {
        int country = countryCode == null || countryCode.isEmpty() ? -1 : Integer.parseInt(countryCode);
        thirdPartyLogin(ApiProxy.PLATFORM_WECHAT, wxCode, phoneNumber, null, checkCode, country, callback);
    }

    /** One-click sign-in with the phone number that the carrier vouched for in the auth token. */
    public static void loginWithPhoneNumberAuth(PhoneNumberAuthResult authResult, String countryCode,
                                                LoginCloudCallback callback) {
        new LoginTask(callback) {
            @Override
            void run() {
                api().phoneNumberAuthLogin(authResult.getToken(), countryCode, AppSetting.INSTANCE.getProductKey(),
                        this::answer);
            }
        }.start();
    }

    private static void thirdPartyLogin(String platform, String id, String account, String password, String checkCode,
                                        int countryCode, LoginCloudCallback callback) {
        new LoginTask(callback) {
            @Override
            void run() {
                api().thirdPartyLogin(platform, id, account, password, checkCode, countryCode,
                        AppSetting.INSTANCE.getProductKey(), this::answer);
            }
        }.start();
    }

    /** Keeps the signed-in account: in CloudManager for this run and in the preferences for the next. */
    public static void save2Local(Context context, AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        AccountInfo current = CloudManager.getInstance().getAccountInfo();
        current.setAccount(accountInfo.getAccount());
        current.setEmail(accountInfo.getEmail());
        current.setPhoneNumber(accountInfo.getPhoneNumber());
        current.setToken(accountInfo.getToken());
        current.setShortToken(accountInfo.getShortToken());
        current.setUnifiedId(accountInfo.getUnifiedId());
        current.setClientId(accountInfo.getClientId());
        current.setUid(accountInfo.getUid());
        Cloud_Status = 1;
        EncryptPreference.getInstance(context, PREFS)
                .putString("account", accountInfo.getAccount())
                .putString("token", accountInfo.getToken())
                .putString("unifiedId", accountInfo.getUnifiedId())
                .commit();
    }

    /** The account kept by the last sign-in (save2Local), or null. */
    public static String getAccount() {
        String account = CloudManager.getInstance().getAccount();
        if (account == null || account.isEmpty()) {
            account = EncryptPreference.getInstance(IPCamApplication.getContext(), PREFS).getString("account", null);
        }
        return account;
    }

    /** Takes the account that save2Local kept back into CloudManager when this run has none (a new start). */
    public static void loadDefaultParams(Context context) {
        AccountInfo current = CloudManager.getInstance().getAccountInfo();
        if (current.getAccount() == null || current.getAccount().isEmpty()) {
            EncryptPreference preferences = EncryptPreference.getInstance(context, PREFS);
            current.setAccount(preferences.getString("account", ""));
            current.setToken(preferences.getString("token", ""));
            current.setUnifiedId(preferences.getString("unifiedId", ""));
        }
    }

    /** The name shown for the signed-in account: its user name, else its account id. */
    public static String getUserName() {
        AccountInfo info = CloudManager.getInstance().getAccountInfo();
        String name = info.getUserName();
        return name == null || name.isEmpty() ? getAccount() : name;
    }

    /** Forgets the account that save2Local kept, so that the next start asks for a sign-in. */
    public static void clearLocal() {
        EncryptPreference.getInstance(IPCamApplication.getContext(), PREFS)
                .remove("account")
                .remove("token")
                .remove("unifiedId")
                .commit();
    }

    /** A sign-in that a page made itself (the React Native sign-in) is the one of this run. */
    public static void loginSuccess() {
        Cloud_Status = 1;
    }

    /** Signs out in this run: the account in CloudManager is dropped. */
    public static void logout() {
        Cloud_Status = 0;
        CloudManager.getInstance().logout();
    }

    /**
     * Asks the cloud whether the kept token still signs the account in; if not, the sign-in is
     * forgotten and the app starts again from its start screen, which then asks for a sign-in.
     */
    public static void checkToken(android.app.Activity activity) {
        String token = CloudManager.getInstance().getToken();
        ApiProxy.getInstance().loginByToken(token, response -> {
            int code = codeOf(response);
            if (code == ApiProxy.OK || code == ApiProxy.ERROR_NO_ANSWER) {
                return;
            }
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                handleInvalidLoginToken();
                clearLocal();
                if (!activity.isFinishing()) {
                    activity.startActivity(new android.content.Intent(activity, com.arcsoft.closeli.SplashActivity.class)
                            .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    activity.finish();
                }
            });
        });
    }

    /** Forgets a sign-in that may not be used (another product's, or a rejected token). */
    public static void handleInvalidLoginToken() {
        Cloud_Status = 0;
        CloudManager.getInstance().getAccountInfo().setToken(null);
    }

    public static int codeOf(Object response) {
        if (response instanceof CloudLoginResult) {
            return ((CloudLoginResult) response).code;
        }
        if (response instanceof EsdRequestResult) {
            return ((EsdRequestResult) response).failflag;
        }
        return ApiProxy.ERROR_NO_ANSWER;
    }

    /** The account of a sign-in or register answer; null when the cloud answered an error. */
    public static AccountInfo toAccountInfo(Object response) {
        if (!(response instanceof CloudLoginResult) || ((CloudLoginResult) response).account == null) {
            return null;
        }
        CloudLoginResult result = (CloudLoginResult) response;
        AccountInfo info = new AccountInfo();
        info.setAccount(result.account);
        info.setToken(result.token);
        info.setShortToken(result.shortToken);
        info.setUnifiedId(result.unifiedId);
        info.setUid(result.uid);
        info.setClientId(result.clientId);
        info.setEmail(result.email);
        info.setPhoneNumber(result.phoneNumber);
        info.setStatus(result.status);
        return info;
    }

    /** A sign-in request; its answer goes to the callback on the main thread. */
    private abstract static class LoginTask extends CloudTask {
        private final LoginCloudCallback callback;

        LoginTask(LoginCloudCallback callback) {
            this.callback = callback;
        }

        void answer(Object response) {
            int code = codeOf(response);
            AccountInfo info = toAccountInfo(response);
            post(() -> callback.onLoginCloudCompleted(code, info));
        }
    }
}
