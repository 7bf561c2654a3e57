package com.arcsoft.closeli.adddevicenative;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's clock, except that SystemClock.sleep also takes a little real time (half of
 * what it is asked for) before it moves the clock on: the add-device progress polls the cloud's
 * device list every 5 s from a thread of its own, and under the plain shadow its 3 minutes would
 * pass at once, before the cloud has answered a single poll.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ScanPollClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis / 2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowPausedSystemClock.sleep(millis);
    }
}
