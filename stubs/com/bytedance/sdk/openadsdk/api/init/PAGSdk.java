// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: the SDK
// starts with an app id, but there is no ad to load, so each load reports its error on the main thread.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

public final class PAGSdk {
    /** The code of an init without an app id. */
    public static final int INIT_NO_APP_ID = 4000;

    private static volatile boolean initSuccess;

    private PAGSdk() {
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        initSuccess = config != null && config.getAppId() != null && !config.getAppId().isEmpty();
        if (callback == null) return;
        if (initSuccess) callback.success();
        else callback.fail(INIT_NO_APP_ID, "app id missing");
    }
}
