// Stand-in for the device SDK's model (com.v3.clsdk.model), which no registry serves: a status
// message a battery device sends (battery, Wi-Fi signal, sleep), as the device stand-ins report it.
package com.v3.clsdk.model;

public class MessageDoorbellActive {
    public String deviceId;
    public int batteryPercent;
    public int batteryStatus;
    public int wifiLevel;
    public long timeStamp;

    @Override
    public String toString() {
        return "MessageDoorbellActive{deviceId=" + deviceId + ", batteryPercent=" + batteryPercent
                + ", wifiLevel=" + wifiLevel + '}';
    }
}
