// Stand-in for Xiaomi's push SDK (no registry serves it): registerPush registers this install
// with a registration id kept in the app's preferences. No message is ever delivered by it.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        android.content.SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("mipush_standin", Context.MODE_PRIVATE);
        if (prefs.getString("regId", "").isEmpty()) {
            prefs.edit().putString("regId", UUID.randomUUID().toString()).apply();
        }
        Log.i("MiPushClient", "registerPush " + appId);
    }
}
