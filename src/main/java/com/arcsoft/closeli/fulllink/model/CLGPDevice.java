package com.arcsoft.closeli.fulllink.model;

/** The device of a full-link record: its id, kind, service status and whether it is shared with the user. */
public class CLGPDevice {
    private String deviceId;
    private int type;
    private int serviceStatus;
    private boolean isShare;

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getServiceStatus() { return serviceStatus; }
    public void setServiceStatus(int serviceStatus) { this.serviceStatus = serviceStatus; }
    public boolean getIsShare() { return isShare; }
    public void setIsShare(boolean isShare) { this.isShare = isShare; }
}
