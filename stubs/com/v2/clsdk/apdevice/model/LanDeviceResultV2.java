// Stand-in for the device SDK's answer to a local network search (not served by any registry):
// the address of the camera that answered and the JSON it sent.
package com.v2.clsdk.apdevice.model;

public class LanDeviceResultV2 {
    public String ip;
    public String content;

    public String getIp() {
        return ip;
    }

    public String getContent() {
        return content;
    }
}
