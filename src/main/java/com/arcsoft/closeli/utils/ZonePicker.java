package com.arcsoft.closeli.utils;

import android.content.Context;

import java.util.Locale;
import java.util.TimeZone;

/** The phone's time zone as the app hands it to devices and the cloud. */
public final class ZonePicker {
    private ZonePicker() {
    }

    /** The phone's current time zone; null without a context. */
    public static TimeZone getDefaultZone(Context context) {
        return context == null ? null : TimeZone.getDefault();
    }

    /** The zone's offset from GMT now, as "GMT+08:00" or "GMT-05:30". */
    public static String formatOffset(TimeZone tz) {
        int offsetMinutes = tz.getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.ROOT, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }
}
