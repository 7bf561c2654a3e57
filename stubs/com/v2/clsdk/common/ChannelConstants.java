// Stand-in for the cloud SDK's channel constants (ChannelConstants), which no registry serves: the
// app's distribution channel that push subscriptions report. (The names of a device's streams are
// com.v2.clsdk.player.ChannelName.)
package com.v2.clsdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ChannelConstants {
    private ChannelConstants() {
    }

    /** The distribution channel named by the app's "CHANNEL" meta-data; "" without one. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
