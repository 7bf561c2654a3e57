// Stand-in for the device-settings SDK's bean (com.v2.settings.bean.MotionTrack): one setting of a device,
// its support level and value as the device reports them (text).
package com.v2.settings.bean;

public class MotionTrack {
    public String support;
    public String value;

    @Override
    public String toString() {
        return "{support=" + support + ", value=" + value + "}";
    }
}
