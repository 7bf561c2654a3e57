// Stand-in for the cloud API client's answer about a device's SIM card: code "200" with the share
// of its data plan that is left (percent, as text), or the server's error code.
package com.v2.clhttpclient.api.model;

public class SimCardInfoResult {
    public String code;
    public String message;
    public Data data;

    public static class Data {
        public String iccid;
        public String left;
    }
}
