// Stand-in for the TopOn ad SDK (com.brilano.sdk), which no registry serves: the SDK starts, the
// traffic is not from the EU (no consent dialog), and there is no ad to load, so each load reports
// its failure to the listener on the main thread.
package com.brilano.sdk.banner.api;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.AdError;

public interface ATBannerListener {
    void onBannerLoaded();

    void onBannerFailed(AdError error);

    void onBannerClicked(ATAdInfo info);

    void onBannerShow(ATAdInfo info);

    void onBannerClose(ATAdInfo info);

    void onBannerAutoRefreshed(ATAdInfo info);

    void onBannerAutoRefreshFail(AdError error);
}
