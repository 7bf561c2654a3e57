// Stand-in for the AP device SDK's model (com.v2.clsdk.apdevice.model.CLXApDeviceBattery), which no
// registry serves: the battery a camera reached over its own Wi-Fi reports.
package com.v2.clsdk.apdevice.model;

public class CLXApDeviceBattery {
    /** The battery type (1 low, 4 normal, ...) as the live page's battery view reads it. */
    private final int batteryStatus;
    /** 0..100. */
    private final int percent;

    public CLXApDeviceBattery(int batteryStatus, int percent) {
        this.batteryStatus = batteryStatus;
        this.percent = percent;
    }

    public int getBatteryStatus() { return batteryStatus; }

    public int getPercent() { return percent; }
}
