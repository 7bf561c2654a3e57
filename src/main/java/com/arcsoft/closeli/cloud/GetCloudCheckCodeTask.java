package com.arcsoft.closeli.cloud;

/**
 * Asks the cloud to send a verification code to a phone number (or e-mail). type is what the code
 * is for: 1 registering, 2 resetting the password, 9 binding a third-party sign-in.
 */
public class GetCloudCheckCodeTask extends CloudTask {

    public interface GetCloudCheckCodeCallback {
        /** result 0 or the cloud's error code; account is where the code went. */
        void onEnd(int result, String account, String detail);
    }

    private final String account;
    private final int type;
    private final int countryCode;
    private final GetCloudCheckCodeCallback callback;

    GetCloudCheckCodeTask(String account, int type, int countryCode, GetCloudCheckCodeCallback callback) {
        this.account = account;
        this.type = type;
        this.countryCode = countryCode;
        this.callback = callback;
    }

    @Override
    void run() {
        api().getCheckCode(account, type, countryCode, response -> {
            int code = ASCManager.codeOf(response);
            post(() -> callback.onEnd(code, account == null ? "" : account, ""));
        });
    }
}
