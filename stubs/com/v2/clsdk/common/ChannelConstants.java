// Stand-in for the cloud SDK's channel constants (ChannelConstants), which no registry serves:
// the names of the streams of a multi-channel device that a player or a command session asks for,
// and the app's distribution channel that push subscriptions report.
package com.v2.clsdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ChannelConstants {
    private ChannelConstants() {
    }

    public enum ChannelName {
        /** A device with one stream. */
        CHANNELNAME_NULL(""),
        CHANNELNAME_GUNBALL("gunball"),
        CHANNELNAME_GUN33("gun33"),
        CHANNELNAME_GUN44("gun44"),
        CHANNELNAME_GUN55("gun55");

        private final String value;

        ChannelName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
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
