// Stand-in for the JPush client SDK (cn.jpush.android.api.JPushInterface), which no registry serves
// (io.github.jpush:jiguang-sdk is the server-side REST client). init registers this install: it
// hands out a registration id, kept in the app's preferences, that getRegistrationID returns until
// stopPush. No message is ever delivered by it.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_standin";

    private JPushInterface() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    /** Registers this install: the first time it is given an id; a stopped push runs again. */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit().putBoolean("stopped", false);
        if (prefs.getString("regId", "").isEmpty()) {
            editor.putString("regId", UUID.randomUUID().toString().replace("-", "").substring(0, 19));
        }
        editor.apply();
    }

    /** The id of this install, or "" before init and after stopPush. */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.getBoolean("stopped", false) ? "" : prefs.getString("regId", "");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    /** Would tell the server that a notification was opened; here it only logs it. */
    public static void reportNotificationOpened(Context context, String msgId, byte platform) {
        Log.i(TAG, "reportNotificationOpened " + msgId + " (" + platform + ")");
    }
}
