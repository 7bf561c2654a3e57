// Stand-in for the device-settings SDK's bean (com.v2.settings.bean), which no registry serves:
// the settings of one device as the cloud keeps them.
package com.v2.settings.bean;

public class SettingProfile {
    public String srcId;
    public GeneralBean general = new GeneralBean();
    /** Where a channel's settings sit on the device, "a|b" (the channel number is one of its parts). */
    public String schema;

    public GeneralBean getGeneral() { return general; }
    public void setGeneral(GeneralBean general) { this.general = general; }

    @Override
    public String toString() {
        return "SettingProfile{srcId=" + srcId + '}';
    }
}
