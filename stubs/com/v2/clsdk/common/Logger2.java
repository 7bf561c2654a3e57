// Stand-in for the cloud SDK's logger (com.v2.clsdk.common.Logger2), which no registry serves:
// the called members only, each writing to android.util.Log under the caller's tag.
package com.v2.clsdk.common;

import android.util.Log;

public final class Logger2 {
    private static volatile int logLevel = Log.DEBUG;

    private Logger2() {
    }

    private static void write(int priority, String tag, Object msg, Throwable t) {
        if (priority < logLevel) {
            return;
        }
        String text = String.valueOf(msg);
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag == null ? "Logger2" : tag, text);
    }

    public static boolean isDebug() {
        return logLevel <= Log.DEBUG;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static String getTag(Object owner) {
        return owner == null ? "null" : owner.getClass().getSimpleName();
    }

    // verbose
    public static void v(String tag, Object msg) { write(Log.VERBOSE, tag, msg, null); }
    public static void verbose(String tag, Object msg) { write(Log.VERBOSE, tag, msg, null); }
    public static void trace(String tag, Object msg) { write(Log.VERBOSE, tag, msg, null); }

    // debug
    public static void d(String tag, Object msg) { write(Log.DEBUG, tag, msg, null); }
    public static void d(String tag, Object msg, Throwable t) { write(Log.DEBUG, tag, msg, t); }
    public static void debug(String tag, Object msg) { write(Log.DEBUG, tag, msg, null); }
    public static void debug(String tag, Object msg, Throwable t) { write(Log.DEBUG, tag, msg, t); }
    public static void logD(String tag, Object msg) { write(Log.DEBUG, tag, msg, null); }
    public static void logDetail(String tag, Object msg) { write(Log.DEBUG, tag, msg, null); }

    // info
    public static void i(String tag, Object msg) { write(Log.INFO, tag, msg, null); }
    public static void i(String tag, Object msg, Throwable t) { write(Log.INFO, tag, msg, t); }
    public static void info(String tag, Object msg) { write(Log.INFO, tag, msg, null); }
    public static void info(String tag, Object msg, Throwable t) { write(Log.INFO, tag, msg, t); }
    public static void log(String tag, Object msg) { write(Log.INFO, tag, msg, null); }
    public static void log(String tag, Object msg, Throwable t) { write(Log.INFO, tag, msg, t); }
    public static void logi(String tag, Object msg) { write(Log.INFO, tag, msg, null); }
    public static void LOGI(String tag, Object msg) { write(Log.INFO, tag, msg, null); }
    public static void a(String tag, Object msg) { write(Log.INFO, tag, msg, null); }
    public static void a(String tag, Object msg, Throwable t) { write(Log.INFO, tag, msg, t); }
    public static void h(String tag, Object msg) { write(Log.INFO, tag, msg, null); }
    public static void logH(String tag, Object msg) { write(Log.INFO, tag, msg, null); }
    public static void highlight(String tag, Object msg) { write(Log.INFO, tag, msg, null); }
    public static void logWithStack(String tag, Object msg, Throwable t) { write(Log.INFO, tag, msg, t); }

    // warn
    public static void w(String tag, Object msg) { write(Log.WARN, tag, msg, null); }
    public static void w(String tag, Object msg, Throwable t) { write(Log.WARN, tag, msg, t); }
    public static void warn(String tag, Object msg) { write(Log.WARN, tag, msg, null); }
    public static void warn(String tag, Object msg, Throwable t) { write(Log.WARN, tag, msg, t); }
    public static void c(String tag, Object msg) { write(Log.WARN, tag, msg, null); }

    // error
    public static void e(String tag, Object msg) { write(Log.ERROR, tag, msg, null); }
    public static void e(String tag, Object msg, Throwable t) { write(Log.ERROR, tag, msg, t); }
    public static void error(String tag, Object msg) { write(Log.ERROR, tag, msg, null); }
    public static void error(String tag, Object msg, Throwable t) { write(Log.ERROR, tag, msg, t); }
    public static void errorWithThrowable(String tag, Object msg, Throwable t) { write(Log.ERROR, tag, msg, t); }
    public static void exception(String tag, Object msg, Throwable t) { write(Log.ERROR, tag, msg, t); }
    public static void logE(String tag, Object msg, Throwable t) { write(Log.ERROR, tag, msg, t); }
    public static void logError(String tag, Object msg) { write(Log.ERROR, tag, msg, null); }
    public static void logError(String tag, Object msg, Throwable t) { write(Log.ERROR, tag, msg, t); }
    public static void b(String tag, Object msg) { write(Log.ERROR, tag, msg, null); }
    public static void b(String tag, Object msg, Throwable t) { write(Log.ERROR, tag, msg, t); }

    /** A message followed by its values, each after a comma. */
    public static void info(String tag, Object msg, Object... values) {
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (Object v : values) {
            sb.append(", ").append(v);
        }
        write(Log.INFO, tag, sb, null);
    }
}
