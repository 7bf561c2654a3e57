/*
 * ASCManager.resetPassword builds this task and starts it. run passes the account, the new
 * password, the check code and the country code to the cloud client, then posts the answer's code
 * to the main thread.
 */
package com.arcsoft.closeli.cloud;

/** Sets a new password with the verification code sent for the reset. */
public class ResetCloudPasswordTask extends CloudTask {

    public interface ResetCloudPasswordCallback {
        void onEnd(int code);
    }

    private final String account;
    private final String password;
    private final String checkCode;
    private final int countryCode;
    private final ResetCloudPasswordCallback callback;

    ResetCloudPasswordTask(String account, String password, String checkCode, int countryCode,
                           ResetCloudPasswordCallback callback) {
        this.account = account;
        this.password = password;
        this.checkCode = checkCode;
        this.countryCode = countryCode;
        this.callback = callback;
    }

    @Override
    void run() {
        api().resetPassword(account, password, checkCode, countryCode, response -> {
            // codeOf gives ERROR_NO_ANSWER when the answer is neither a login nor an ESD result.
            int code = ASCManager.codeOf(response);
            post(() -> callback.onEnd(code));
        });
    }
}
