// Stand-in for Xiaomi's push SDK logger switch (no registry serves the SDK): the SDK's log goes to
// the logger the app sets.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    public static void setLogger(Context context, LoggerInterface logger) {
        logger.log("MiPush logger set");
    }
}
