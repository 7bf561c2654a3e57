// Stand-in for the cloud SDK's log helper (com.v2.clsdk.common.CLLog), which no registry serves:
// the called members, handing on to Logger2.
package com.v2.clsdk.common;

public final class CLLog {
    private CLLog() {
    }

    public static void debug(String tag, Object msg) { Logger2.d(tag, msg); }
    public static void debug(String tag, Object msg, Throwable t) { Logger2.d(tag, msg, t); }
    public static void info(String tag, Object msg) { Logger2.i(tag, msg); }
    public static void warn(String tag, Object msg) { Logger2.w(tag, msg); }
    public static void error(String tag, Object msg) { Logger2.e(tag, msg); }
    public static void error(String tag, Object msg, Throwable t) { Logger2.e(tag, msg, t); }
}
