// Stand-in for the device-settings SDK's bean (com.v2.settings.bean.GeneralBean): the general
// settings of one channel of a device.
package com.v2.settings.bean;

public class GeneralBean extends General {
}
