// Stand-in for the Mintegral ad SDK (com.mbridge.msdk), which no registry serves: the SDK starts,
// but there is no ad to load, so each load reports its failure to the listener on the main thread.
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private volatile boolean initialized;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /** Starts when the map holds an app id and key; tells the listener either way. */
    public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        boolean ok = configuration != null && configuration.get("appId") != null && configuration.get("appKey") != null;
        initialized = ok;
        if (listener == null) return;
        if (ok) listener.onInitSuccess();
        else listener.onInitFail("app id or app key missing");
    }

    public boolean isInitialized() {
        return initialized;
    }
}
