// Stand-in for the device SDK's first local network search (not served by any registry): no
// camera is on this machine's network, so a search answers a result with no devices.
package com.v2.clsdk.ap;

import com.v2.clsdk.apdevice.BatteryCallback;
import com.v2.clsdk.apdevice.model.LanDeviceResult;

import java.util.ArrayList;

public final class LanManager {
    private static final LanManager INSTANCE = new LanManager();

    public static LanManager getInstance() {
        return INSTANCE;
    }

    /** Takes the broadcast address of the current network. */
    public void initBroadcastIP() {
    }

    /** Searches the network; the answer lists the devices that answered (none here). */
    public void searchDevice(BatteryCallback<LanDeviceResult> callback) {
        new Thread(() -> {
            LanDeviceResult result = new LanDeviceResult();
            result.DevInfoList = new ArrayList<>();
            callback.onResponse(result);
        }, "LanManager").start();
    }
}
