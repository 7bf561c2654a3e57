/*
 * Records a tap on a system notice for the full-link log. The only constructor passes the result
 * code to the base property; the four strings are set afterwards and stay null until a caller sets
 * them.
 */
package com.arcsoft.closeli.fulllink.model;

/** A tap on a system notice: where it leads, its device, its kind and its service. */
public class CLGPSystemMessageProperty extends CLGPBaseProperty {
    private String jumpType;
    private String deviceMAC;
    private String messageType;
    /**
     * This is a string here, unlike the int service of the cloud-event and playback properties.
     */
    private String service;

    public CLGPSystemMessageProperty(int code) {
        super(code);
    }

    public String getJumpType() { return jumpType; }
    public void setJumpType(String jumpType) { this.jumpType = jumpType; }
    public String getDeviceMAC() { return deviceMAC; }
    public void setDeviceMAC(String deviceMAC) { this.deviceMAC = deviceMAC; }
    public String getMessageType() { return messageType; }
    public void setMessageType(String messageType) { this.messageType = messageType; }
    public String getService() { return service; }
    public void setService(String service) { this.service = service; }
}
