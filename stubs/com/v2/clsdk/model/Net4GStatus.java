// Stand-in for the device SDK's com.v2.clsdk.model.Net4GStatus: a device's 4G signal report as the
// SDK hands it to its message listeners: the device id and the report's JSON text ({"value":..}).
package com.v2.clsdk.model;

public class Net4GStatus {
    private final String deviceId;
    private final String status;

    public Net4GStatus(String deviceId, String status) {
        this.deviceId = deviceId;
        this.status = status;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getStatus() {
        return status;
    }
}
