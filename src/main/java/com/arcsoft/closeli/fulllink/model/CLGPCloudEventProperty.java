package com.arcsoft.closeli.fulllink.model;

/** What the full-link log records when an event is opened from a list: its type, how it plays, the camera and its service. */
public class CLGPCloudEventProperty extends CLGPBaseProperty {
    private int eventType;
    /** 1 a picture event, 2 a video event. */
    private int playType;
    private int service;
    private String deviceMAC;

    public int getEventType() { return eventType; }
    public void setEventType(int eventType) { this.eventType = eventType; }
    public int getPlayType() { return playType; }
    public void setPlayType(int playType) { this.playType = playType; }
    public int getService() { return service; }
    public void setService(int service) { this.service = service; }
    public String getDeviceMAC() { return deviceMAC; }
    public void setDeviceMAC(String deviceMAC) { this.deviceMAC = deviceMAC; }
}
