/*
 * ASCManager.sendActivateMail builds this task and starts it. codeOf reduces the cloud client's
 * answer to its code, which is posted to the callback on the main thread.
 */
package com.arcsoft.closeli.cloud;

/** Has the cloud send the activation mail of a new e-mail account again. */
public class SendActivateMailTask extends CloudTask {

    public interface CloudSendActivateMailCallback {
        void onSendActivateMailCompleted(int result);
    }

    private final String account;
    private final CloudSendActivateMailCallback callback;

    SendActivateMailTask(String account, CloudSendActivateMailCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    void run() {
        // start calls run on the caller's thread; only the callback moves to the main thread.
        api().sendActivateMail(account, response -> {
            int code = ASCManager.codeOf(response);
            post(() -> callback.onSendActivateMailCompleted(code));
        });
    }
}
