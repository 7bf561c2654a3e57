package com.arcsoft.closeli.dhmain2.devicelist.model;

import com.privarex.devicecomponents.CameraInfo;

/**
 * A device reached through its own Wi-Fi access point (AP mode), as the AP cache keeps it: the
 * device record plus the hotspot's name, the keys of the link and the device's own sign-in.
 */
public class DeviceItemCameraAP extends CameraInfo {
    private String ssid;
    private String account;
    private String pwd;

    public DeviceItemCameraAP() {
        setApMode(true);
    }

    public String getSsid() { return ssid; }
    public void setSsid(String ssid) { this.ssid = ssid; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getPwd() { return pwd; }
    public void setPwd(String pwd) { this.pwd = pwd; }
}
