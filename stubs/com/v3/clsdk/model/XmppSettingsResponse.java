// Stand-in for the device SDK's model (com.v3.clsdk.model.XmppSettingsResponse): a device's answer
// to a settings request (code 0 is success) with its content.
package com.v3.clsdk.model;

public class XmppSettingsResponse implements IXmppResponse {
    public int code;
    public String content;
    /** The message text, the request and sub-request it answers, and the device's result for it. */
    public String message;
    public int responseRequest;
    public int responseSubrequest;
    public int response;
    /** The networks a Wi-Fi scan (sub-request 16) found; null when the device sent none. */
    public java.util.List<WifiInfo> wifiList;

    /** One network of a Wi-Fi scan. */
    public static class WifiInfo {
        public String ssid;
        public String bssid;
        public String encryption;
        public int signal;
        public boolean connected;
    }

    @Override
    public int getCode() { return code; }
    public String getContent() { return content; }
}
