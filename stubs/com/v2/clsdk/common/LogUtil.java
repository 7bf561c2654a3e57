// Stand-in for the cloud SDK's short logger (com.v2.clsdk.common.LogUtil), which no registry
// serves: the called members only, each writing to android.util.Log under the caller's tag.
package com.v2.clsdk.common;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
