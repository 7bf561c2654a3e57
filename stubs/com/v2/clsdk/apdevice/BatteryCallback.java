// Stand-in for the AP device SDK's answer callback (com.v2.clsdk.apdevice), which no registry
// serves: what a request to a camera reached over its own Wi-Fi hands back (its battery, its
// verification, the devices a LAN search found), null when the camera did not answer.
package com.v2.clsdk.apdevice;

public interface BatteryCallback<T> {
    void onResponse(T result);
}
