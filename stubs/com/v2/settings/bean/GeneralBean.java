// Stand-in for the device-settings SDK's bean (com.v2.settings.bean.GeneralBean): the general
// settings of a device or of one of its channels (the general part of every SettingProfile).
package com.v2.settings.bean;

public class GeneralBean extends General {
}
