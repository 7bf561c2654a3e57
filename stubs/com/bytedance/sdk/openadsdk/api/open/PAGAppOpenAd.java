// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: the SDK
// starts with an app id, but there is no ad to load, so each load reports its error on the main thread.
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** An app-open (splash) ad. None is ever loaded here: a load reports NO_FILL. */
public class PAGAppOpenAd {
    /** The code of a load that found no ad. */
    public static final int NO_FILL = 20001;

    private PAGAppOpenAdInteractionListener interactionListener;

    private PAGAppOpenAd() {
    }

    public static void loadAd(String placementId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_FILL, "no ad"));
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void show(Activity activity) {
    }
}
