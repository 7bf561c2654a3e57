// Stand-in for the TopOn ad SDK (com.brilano.sdk), which no registry serves: the SDK starts, the
// traffic is not from the EU (no consent dialog), and there is no ad to load, so each load reports
// its failure to the listener on the main thread.
package com.brilano.sdk.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ATSDK {
    private static volatile String appId;
    private static volatile boolean networkLogDebug;

    private ATSDK() {
    }

    public interface DeviceInfoCallback {
        void deviceInfo(String info);
    }

    /** Whether the traffic comes from the EU: here it does not. */
    public static void checkIsEuTraffic(Context context, NetTrafficeCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResultCallback(false));
    }

    /** The consent level given: 0, personalised ads allowed. */
    public static int getGDPRDataLevel(Context context) {
        return 0;
    }

    public static void showGDPRConsentDialog(Context context, ATGDPRConsentDismissListener listener) {
        listener.onDismiss(new ATGDPRConsentDismissListener.ConsentDismissInfo());
    }

    public static void init(Context context, String id, String key) {
        appId = id;
    }

    public static boolean isInitialized() {
        return appId != null;
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        callback.deviceInfo("{}");
    }

    public static void integrationChecking(Context context) {
    }
}
