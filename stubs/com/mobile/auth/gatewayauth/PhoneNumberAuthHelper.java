// Stand-in for the phone-number sign-in SDK (com.mobile.auth.gatewayauth), which no registry serves.
// The real SDK asks the carrier for the SIM's phone number and shows a sign-in page. Here the
// environment is usable once an SDK secret is set and the device has a SIM number (its line-1
// number); getLoginToken reports the page as opened and then the carrier's token for that number,
// which the cloud stand-in issues (ApiProxy.newPhoneNumberAuthToken), or a failure when there is no
// number. Every event reaches the TokenResultListener on the main thread, as JSON.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.v2.clhttpclient.proxy.ApiProxy;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;

    private final Context context;
    private final TokenResultListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    private AuthUIConfig uiConfig;
    private String secret;
    private boolean pageShown;

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null || instance.listener != listener) {
            instance = new PhoneNumberAuthHelper(context, listener);
        }
        return instance;
    }

    public void setAuthSDKInfo(String secret) {
        this.secret = secret;
    }

    private String simNumber() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String number = telephony == null ? null : telephony.getLine1Number();
            return number == null || number.isEmpty() ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    public boolean checkEnvAvailable() {
        return secret != null && !secret.isEmpty() && simNumber() != null;
    }

    /** type 1 checks for sign-in; the answer goes to the listener (600024 usable, 600007 not). */
    public void checkEnvAvailable(int type) {
        boolean ok = checkEnvAvailable();
        send(ok, ok ? "600024" : "600007", ok ? "" : "no SIM number", null);
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preLoginListener) {
        main.post(() -> {
            if (checkEnvAvailable()) {
                preLoginListener.onTokenSuccess("");
            } else {
                preLoginListener.onTokenFailed("stand-in", "no SIM number");
            }
        });
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
        registerViews.put(name, config);
    }

    public void removeAuthRegisterViewConfig() {
        registerViews.clear();
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void getLoginToken(Context context, int timeout) {
        if (!checkEnvAvailable()) {
            send(false, "600002", "sign-in page not available", null);
            return;
        }
        pageShown = true;
        send(true, "600001", "", null);
        String number = simNumber();
        String token = ApiProxy.getInstance().newPhoneNumberAuthToken(number);
        send(true, "600000", "", token);
    }

    public void quitLoginPage() {
        pageShown = false;
    }

    private void send(boolean success, String code, String msg, String token) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.addProperty("token", token);
        String text = json.toString();
        main.post(() -> {
            if (success) {
                listener.onTokenSuccess(text);
            } else {
                listener.onTokenFailed(text);
            }
        });
    }
}
