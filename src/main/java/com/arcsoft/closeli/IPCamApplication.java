package com.arcsoft.closeli;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.arcsoft.closeli.cloud.ASCManager;

/**
 * The app's Application, named in AndroidManifest.xml: the app-wide context for the rest of the
 * code. It starts crash reporting, the foreground tracking of ApplicationObserver and the loading
 * of the country list.
 */
public class IPCamApplication extends Application {
    /** Set by NewMainActivity when the app went to the background (not by starting one of its own screens). */
    public static boolean sPauseApplication;
    /** elapsedRealtime() when the process started, for the start-up timing logs. */
    public static long appStartElapsed;
    public static Context context;
    private static IPCamApplication sApplication;

    public static Context getContext() {
        return context;
    }

    public static IPCamApplication getApplication() {
        return sApplication;
    }

    public static long getAppStartElapsed() {
        return appStartElapsed;
    }

    /**
     * What a start takes back from earlier runs: the kept sign-in, and once the privacy policy was
     * agreed to, the SDK start (push and its token) that the agree ran.
     */
    public static void loadKeptState(Context context) {
        ASCManager.loadDefaultParams(context);
        if (com.arcsoft.closeli.utils.EncryptPreference.getInstance(context, "GeneralInfo").getBoolean("SHOW_PRIVACY_POLICY", false)) {
            com.arcsoft.privarex.utils.PolicyHelper.INSTANCE.initSDKAfterAgree(context);
        }
    }

    @Override
    public void onCreate() {
        appStartElapsed = SystemClock.elapsedRealtime();
        super.onCreate();
        sApplication = this;
        context = getApplicationContext();
        CrashReport.INSTANCE.init();
        com.alibaba.android.arouter.launcher.ARouter.init(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(ApplicationObserver.Companion.get());
        AppCountryManager.INSTANCE.initAsync();
        loadKeptState(this);
        com.arcsoft.closeli.oneclickcall.v1.LifecycleManager.getInstance().init(this);
        // NetworkManager tells its listeners (the device list's network error row, ...) when the phone's network comes or goes
        ((android.net.ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(new android.net.ConnectivityManager.NetworkCallback() {
            @Override public void onAvailable(android.net.Network network) { com.arcsoft.closeli.network.NetworkManager.updateNetworkState(IPCamApplication.this); }
            @Override public void onLost(android.net.Network network) { com.arcsoft.closeli.network.NetworkManager.updateNetworkState(IPCamApplication.this); }
        });
    }
}
