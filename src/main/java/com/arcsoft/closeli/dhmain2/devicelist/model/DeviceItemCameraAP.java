package com.arcsoft.closeli.dhmain2.devicelist.model;

import com.privarex.devicecomponents.CameraInfo;
import com.v2.clsdk.apdevice.model.CLXApGetDeviceInfoResult;

/**
 * A device reached through its own Wi-Fi access point (AP mode), as the AP cache keeps it: the
 * device record plus the hotspot's name, the keys of the link and the device's own sign-in.
 */
public class DeviceItemCameraAP extends CameraInfo {
    private String ssid;
    private String account;
    private String pwd;
    private String apKey3;
    private int sdkVersion;
    private boolean supportWifiStatus;
    private int wifiStatus;

    public DeviceItemCameraAP() {
        setApMode(true);
    }

    public String getSsid() { return ssid; }
    public void setSsid(String ssid) { this.ssid = ssid; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getPwd() { return pwd; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public String getApKey3() { return apKey3; }
    public void setApKey3(String apKey3) { this.apKey3 = apKey3; }
    public int getSdkVersion() { return sdkVersion; }
    public boolean isSupportWifiStatus() { return supportWifiStatus; }
    public int getWifiStatus() { return wifiStatus; }

    /** Takes what the camera told of itself over its hot spot. */
    public void parseAPLinkCamera(CLXApGetDeviceInfoResult result) {
        CLXApGetDeviceInfoResult.DeviceInfo info = result.deviceInfo;
        setSrcId(info.srcId);
        setMacAddress(info.mac);
        if (info.name != null) setName(info.name);
        if (info.ssid != null) ssid = info.ssid;
        setApIv2(info.iv2);
        setApKey2(info.key2);
        setRelayServerHost(info.relayServerHost);
        setRelayServerPort(info.relayServerPort);
        setLowPower(info.lowPower);
        sdkVersion = info.sdkVersion;
        supportWifiStatus = info.supportWifiStatus;
        wifiStatus = info.wifiStatus;
        supportPirStatus = info.supportPirStatus;
        supportPIRSensitivity = info.supportPirSensitivity;
        pirStatus = info.pirStatus;
        pirSensitivity = info.pirSensitivity;
    }

    // Motion (PIR) detection, as the camera tells it and its settings page sets it: 1 is on.
    private boolean supportPirStatus;
    private boolean supportPIRSensitivity;
    private int pirStatus;
    private int pirSensitivity;

    public boolean isSupportPirStatus() { return supportPirStatus; }
    public boolean isSupportPIRSensitivity() { return supportPIRSensitivity; }
    public int getPirStatus() { return pirStatus; }
    public void setPirStatus(int pirStatus) { this.pirStatus = pirStatus; }
    public int getPirSensitivity() { return pirSensitivity; }
    public void setPirSensitivity(int pirSensitivity) { this.pirSensitivity = pirSensitivity; }
}
