// Stand-in for the TopOn ad SDK (com.brilano.sdk), which no registry serves: the SDK starts, the
// traffic is not from the EU (no consent dialog), and there is no ad to load, so each load reports
// its failure to the listener on the main thread.
package com.brilano.sdk.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.brilano.sdk.core.api.AdError;

/** A banner slot: a load finds no ad, so the slot stays empty. */
public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        post(() -> {
            if (listener != null) listener.onBannerFailed(AdError.noFill());
        });
    }
}
