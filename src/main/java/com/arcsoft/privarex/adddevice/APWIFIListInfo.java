package com.arcsoft.privarex.adddevice;

import com.v2.clsdk.ap.APManager;

import java.util.ArrayList;

/**
 * The Wi-Fi networks that a device in hot-spot mode sees, as its JSON answer holds them: the
 * device's MAC and the list (field "wifilist").
 */
public class APWIFIListInfo {
    public String mac;
    public ArrayList<APManager.WiFiInfo> wifilist;

    public String getMac() {
        return mac;
    }

    public ArrayList<APManager.WiFiInfo> getWifiList() {
        return wifilist;
    }

    @Override
    public String toString() {
        return "APWIFIListInfo{mac=" + mac + ", wifilist=" + wifilist + '}';
    }
}
