// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// which device a bought service (goods) belongs to.
package com.v2.clhttpclient.api.model;

public class RelevanceDetailResult {
    public int code;
    public String message;
    public Data data;

    public int getCode() { return code; }
    public Data getData() { return data; }

    public static class Data {
        public String goodsId;
        public String deviceId;

        public String getDeviceId() { return deviceId; }
    }
}
