// Stand-in for the device SDK's answer of a camera asked over its own hot spot who it is (not
// served by any registry): the device's record and the keys of its link, as the device stand-in
// (apclient.ApLinkClient) fills them in.
package com.v2.clsdk.apdevice.model;

public class CLXApGetDeviceInfoResult {
    public int code;
    public DeviceInfo deviceInfo;

    /** What the camera tells of itself. */
    public static class DeviceInfo {
        public String mac;
        public String srcId;
        public String name;
        public String ssid;
        public String iv2;
        public String key2;
        public String relayServerHost;
        public int relayServerPort;
        public int sdkVersion;
        public boolean lowPower;
        public boolean supportWifiStatus;
        public int wifiStatus;
        /** Motion (PIR) detection: whether it can be switched and tuned, its state (1 on) and level. */
        public boolean supportPirStatus;
        public boolean supportPirSensitivity;
        public int pirStatus;
        public int pirSensitivity;
    }
}
