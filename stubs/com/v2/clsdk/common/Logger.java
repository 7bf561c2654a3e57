// Stand-in for the cloud SDK's older logger (com.v2.clsdk.common.Logger), which no registry
// serves: the called members only, handing on to Logger2.
package com.v2.clsdk.common;

public final class Logger {
    private Logger() {
    }

    public static void verbose(String tag, Object msg) { Logger2.v(tag, msg); }
    public static void d(String tag, Object msg) { Logger2.d(tag, msg); }
    public static void debug(String tag, Object msg) { Logger2.d(tag, msg); }
    public static void i(String tag, Object msg) { Logger2.i(tag, msg); }
    public static void info(String tag, Object msg) { Logger2.i(tag, msg); }
    public static void log(String tag, Object msg) { Logger2.i(tag, msg); }
    public static void w(String tag, Object msg) { Logger2.w(tag, msg); }
    public static void warn(String tag, Object msg) { Logger2.w(tag, msg); }
    public static void w(String tag, Object msg, Throwable t) { Logger2.w(tag, msg, t); }
    public static void warn(String tag, Object msg, Throwable t) { Logger2.w(tag, msg, t); }
    public static void e(String tag, Object msg) { Logger2.e(tag, msg); }
    public static void e(String tag, Object msg, Throwable t) { Logger2.e(tag, msg, t); }
    public static void error(String tag, Object msg) { Logger2.e(tag, msg); }
    public static void error(String tag, Object msg, Throwable t) { Logger2.e(tag, msg, t); }
}
