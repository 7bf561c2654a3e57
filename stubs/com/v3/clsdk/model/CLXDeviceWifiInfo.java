// Stand-in for the device SDK's model (com.v3.clsdk.model.CLXDeviceWifiInfo), which no registry serves.
package com.v3.clsdk.model;

public class CLXDeviceWifiInfo {
    public final String bssid;
    public final String ssid;
    public final String encryption;
    public final String key;

    /** The network a device is to join: its BSSID, name, encryption and key. */
    public CLXDeviceWifiInfo(String bssid, String ssid, String encryption, String key) {
        this.bssid = bssid;
        this.ssid = ssid;
        this.encryption = encryption;
        this.key = key;
    }
}
