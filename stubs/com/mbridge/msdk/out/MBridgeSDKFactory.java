// Stand-in for the Mintegral ad SDK (com.mbridge.msdk), which no registry serves: the SDK starts,
// but there is no ad to load, so each load reports its failure to the listener on the main thread.
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

public final class MBridgeSDKFactory {
    private static final MBridgeSDK SDK = new MBridgeSDK();

    private MBridgeSDKFactory() {
    }

    public static MBridgeSDK getMBridgeSDK() {
        return SDK;
    }
}
