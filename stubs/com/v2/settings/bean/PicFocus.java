// Stand-in for the device-settings SDK's bean (com.v2.settings.bean.PicFocus): one setting of a device
// (support and value, as SupportValue).
package com.v2.settings.bean;

public class PicFocus extends SupportValue<Float> {
}
