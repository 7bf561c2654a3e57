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

    /** The time zone id of a device's time zone setting; the phone's zone when the setting names none known. */
    public static String getTimezoneID(String timeZone) {
        if (timeZone != null && java.util.Arrays.asList(TimeZone.getAvailableIDs()).contains(timeZone)) {
            return timeZone;
        }
        return TimeZone.getDefault().getID();
    }

    /** The name of the zone to show to the user, in the phone's language. */
    public static String getZoneName(Context context, String timezoneId) {
        return TimeZone.getTimeZone(timezoneId).getDisplayName(Locale.getDefault());
    }

    /** The zone's offset from GMT now, as "GMT+08:00" or "GMT-05:30". */
    public static String formatOffset(TimeZone tz) {
        int offsetMinutes = tz.getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.ROOT, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }
}
