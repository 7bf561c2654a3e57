// Stand-in for the device-settings SDK's bean (com.v2.settings.bean.DeviceBinocularZoom): one setting of a device
// (support and value, as SupportValue; the value is the zoom magnification).
package com.v2.settings.bean;

public class DeviceBinocularZoom extends SupportValue<Float> {
}
