package com.arcsoft.closeli.fulllink.model;

/** What the full-link log records about one camera's screen (a guide shown, a tip tapped): the camera. */
public class CLGPDeviceProperty extends CLGPBaseProperty {
    private String deviceMAC;

    public CLGPDeviceProperty(String deviceMAC) {
        this.deviceMAC = deviceMAC;
    }

    public String getDeviceMAC() { return deviceMAC; }
    public void setDeviceMAC(String deviceMAC) { this.deviceMAC = deviceMAC; }
}
