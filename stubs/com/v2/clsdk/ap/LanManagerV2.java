// Stand-in for the device SDK's local network search (com.v2.clsdk.ap.LanManagerV2, not served by
// any registry). On a phone it broadcasts a search on the Wi-Fi and each camera of the network
// answers with its JSON. Here no camera is on the network: a search hears no answer, so the
// callback is not called.
package com.v2.clsdk.ap;

import com.v2.clsdk.apdevice.model.LanDeviceResultV2;

import java.util.function.Consumer;

public class LanManagerV2 {
    /** Takes the broadcast address of the current network. */
    public void initBroadcastIP() {
    }

    /** Searches for type devices at ip for timeoutMs; each answer goes to callback. */
    public void searchDevice(String ip, int type, int timeoutMs, Consumer<LanDeviceResultV2> callback) {
    }
}
