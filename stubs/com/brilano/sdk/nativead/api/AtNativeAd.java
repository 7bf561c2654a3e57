// Stand-in for the TopOn ad SDK (com.brilano.sdk), which no registry serves: the SDK starts, the
// traffic is not from the EU (no consent dialog), and there is no ad to load, so each load reports
// its failure to the listener on the main thread.
package com.brilano.sdk.nativead.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.AdError;

/** A native ad placement: a load finds no ad, so there is no view to show. */
public class AtNativeAd {
    private final String placementId;
    private Listener listener;

    public AtNativeAd(Activity activity, String placementId) {
        this.placementId = placementId;
    }

    public interface Listener {
        void onAdLoad();

        void onAdLoadFail(AdError error);

        void onAdImpressed(View view, ATAdInfo info);

        void onAdClicked(View view, ATAdInfo info);
    }

    /** The size the ad is asked for, pixels. */
    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public void setAdListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAd(Size size) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoadFail(AdError.noFill());
        });
    }

    public boolean isAdReady() {
        return false;
    }

    public View adView() {
        return null;
    }
}
