/*
 * ASCManager's registerAccount overloads build this task and start it at once. run hands every
 * field to the cloud client, turns the answer into a code and an account, and posts both to the
 * callback on the main thread.
 */
package com.arcsoft.closeli.cloud;

import com.v2.clhttpclient.api.model.AccountInfo;

/** Creates an account in the cloud; the answer comes on the main thread. */
public class RegisterAccountTask extends CloudTask {

    public interface CloudRegisterCallback {
        void onRegisterCompleted(int errorCode, AccountInfo accountInfo);
    }

    private final String account;
    private final String password;
    /**
     * Null for an e-mail registration, which the activation mail confirms instead.
     */
    private final String checkCode;
    private final int countryCode;
    /**
     * "platform:code" for a WeChat binding (the WeChat platform constant, a colon, then wxCode);
     * null otherwise.
     */
    private final String thirdPartyCode;
    private final CloudRegisterCallback callback;

    RegisterAccountTask(String account, String password, String checkCode, int countryCode,
                        String thirdPartyCode, CloudRegisterCallback callback) {
        this.account = account;
        this.password = password;
        this.checkCode = checkCode;
        this.countryCode = countryCode;
        this.thirdPartyCode = thirdPartyCode;
        this.callback = callback;
    }

    @Override
    void run() {
        api().registerAccount(account, password, checkCode, countryCode, thirdPartyCode, response -> {
            // Null unless the answer is a CloudLoginResult with an account, so an error reaches
            // the callback with no account.
            AccountInfo info = ASCManager.toAccountInfo(response);
            int code = ASCManager.codeOf(response);
            post(() -> callback.onRegisterCompleted(code, info));
        });
    }
}
