// Stand-in for the device-settings SDK's bean (com.v2.settings.bean.Profile): the settings of a
// device as read from it, with the status of the read (0 when it answered).
package com.v2.settings.bean;

public class Profile extends SettingProfile {
    public int status;

    public int getStatus() { return status; }
}
