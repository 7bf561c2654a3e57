// Stand-in for the cloud API client's answer of bellWakeUp: code 0 once the cloud has sent a
// doorbell (or other low-power camera) the wake-up, with the relay server it answers through.
package com.v2.clhttpclient.api.model;

public class BellWakeUpResult {
    public int code;
    public String relayhost;
    public int relayport;
    public String wssUrl;

    public int getCode() { return code; }
    public String getRelayhost() { return relayhost; }
    public int getRelayport() { return relayport; }
    public String getWssUrl() { return wssUrl; }
}
