// Stand-in for the device SDK's model (com.v3.clsdk.model.MessageOnline): a device came online,
// with the relay address it can be reached at and when.
package com.v3.clsdk.model;

public class MessageOnline {
    public String deviceId;
    public String ip;
    public int port;
    /** The channel that came online; negative for the device itself. */
    public int channelNo = -1;
    public String wssUrl;
    public String timeStamp;

    public String getDeviceId() { return deviceId; }
    public String getIp() { return ip; }
    public int getPort() { return port; }
    public String getWssUrl() { return wssUrl; }
    public String getTimeStamp() { return timeStamp; }
}
