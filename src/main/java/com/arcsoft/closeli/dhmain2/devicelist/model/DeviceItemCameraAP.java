package com.arcsoft.closeli.dhmain2.devicelist.model;

import com.privarex.devicecomponents.CameraInfo;

/**
 * A device reached through its own Wi-Fi access point (AP mode), as the AP cache keeps it: the
 * device record plus the hotspot's name, the keys of the link and the device's own sign-in.
 */
public class DeviceItemCameraAP extends CameraInfo {
    private String ssid;
    private String apIv2;
    private String apKey2;
    private String account;
    private String pwd;

    public DeviceItemCameraAP() {
        setApMode(true);
    }

    public String getSsid() { return ssid; }
    public void setSsid(String ssid) { this.ssid = ssid; }
    public String getApIv2() { return apIv2; }
    public void setApIv2(String apIv2) { this.apIv2 = apIv2; }
    public String getApKey2() { return apKey2; }
    public void setApKey2(String apKey2) { this.apKey2 = apKey2; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getPwd() { return pwd; }
    public void setPwd(String pwd) { this.pwd = pwd; }
}
