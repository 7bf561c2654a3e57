// Stand-in for the device SDK's model (com.v3.clsdk.model), which no registry serves: a status
// message a battery device sends (battery, Wi-Fi signal, sleep), as the device stand-ins report it;
// a doorbell's wake-up names the relay (ip, port) it answers through, and its time stamp as text.
package com.v3.clsdk.model;

public class MessageDoorbellActive {
    public String deviceId;
    public int batteryPercent;
    public int batteryStatus;
    public int wifiLevel;
    public String timeStamp;
    public String ip;
    public int port;

    @Override
    public String toString() {
        return "MessageDoorbellActive{deviceId=" + deviceId + ", batteryPercent=" + batteryPercent
                + ", wifiLevel=" + wifiLevel + '}';
    }
}
