// Stand-in for the device-settings SDK's bean (com.v2.settings.bean.PetFeederSetting): a setting of
// a pet feeder, whether the device supports it ("1") and its arguments.
package com.v2.settings.bean;

public class PetFeederSetting<A> {
    public String support;
    public A args;

    @Override
    public String toString() {
        return "PetFeederSetting{support=" + support + ", args=" + args + '}';
    }
}
