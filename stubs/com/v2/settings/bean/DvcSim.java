// Stand-in for the device-settings SDK's bean (com.v2.settings.bean.DvcSim): one SIM card slot of a
// 4G device, its status ("1" in use, "0" not) as a SupportValue.
package com.v2.settings.bean;

public class DvcSim {
    public SupportValue<String> status;
}
