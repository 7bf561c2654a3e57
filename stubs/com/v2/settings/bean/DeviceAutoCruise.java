// Stand-in for the device-settings SDK's bean (com.v2.settings.bean.DeviceAutoCruise): one setting of a device,
// its support level and value as the device reports them (text).
package com.v2.settings.bean;

public class DeviceAutoCruise {
    public String support;
    public String value;

    @Override
    public String toString() {
        return "{support=" + support + ", value=" + value + "}";
    }
}
