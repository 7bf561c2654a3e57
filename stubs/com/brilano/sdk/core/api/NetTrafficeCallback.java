// Stand-in for the TopOn ad SDK (com.brilano.sdk), which no registry serves: the SDK starts, the
// traffic is not from the EU (no consent dialog), and there is no ad to load, so each load reports
// its failure to the listener on the main thread.
package com.brilano.sdk.core.api;

public interface NetTrafficeCallback {
    void onResultCallback(boolean isEU);

    void onErrorCallback(String error);
}
