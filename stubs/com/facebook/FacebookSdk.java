// Stand-in for the Facebook SDK (com.facebook), whose served package does not run here (it needs
// an app id, the Facebook app or its web sign-in, and the Graph API).
// Set-up of the SDK.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {
    private static Context context;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context applicationContext) {
        context = applicationContext.getApplicationContext();
    }

    public static synchronized Context getApplicationContext() {
        return context != null ? context : ActivityThread.currentApplication();
    }
}
