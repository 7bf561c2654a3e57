// Stand-in for the Mintegral ad SDK (com.mbridge.msdk), which no registry serves: the SDK starts,
// but there is no ad to load, so each load reports its failure to the listener on the main thread.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/** One splash placement: a load finds no ad, so nothing is ever ready to show. */
public class MBSplashHandler {
    /** The code of a load that found no ad. */
    public static final int NO_FILL = 1;

    private final MBridgeIds ids;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int loadTimeOut;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;

    public MBSplashHandler(String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setLoadTimeOut(int millis) {
        loadTimeOut = millis;
    }

    public int getLoadTimeOut() {
        return loadTimeOut;
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void preLoad() {
        main.post(() -> {
            if (loadListener != null) loadListener.onLoadFailed(ids, "no ad", NO_FILL);
        });
    }

    public boolean isReady() {
        return false;
    }

    public void show(ViewGroup container) {
        if (showListener != null) showListener.onShowFailed(ids, "no ad loaded");
    }
}
