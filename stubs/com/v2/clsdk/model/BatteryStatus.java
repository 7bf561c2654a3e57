// Stand-in for the device SDK's com.v2.clsdk.model.BatteryStatus: a device's battery report as the
// SDK hands it to its message listeners: the device id and the report's JSON text
// ({"battery":..,"percent":..}).
package com.v2.clsdk.model;

public class BatteryStatus {
    private final String deviceId;
    private final String batteryStatus;

    public BatteryStatus(String deviceId, String batteryStatus) {
        this.deviceId = deviceId;
        this.batteryStatus = batteryStatus;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBatteryStatus() {
        return batteryStatus;
    }
}
