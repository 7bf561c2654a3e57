// Stand-in for the device-settings SDK's bean (com.v2.settings.bean.VoiceAlarmArgs): one setting of a device
// (support and value, as SupportValue).
package com.v2.settings.bean;

public class VoiceAlarmArgs extends SupportValue {
    /** The audio format the device plays its voices in ("g711a", "g711u", "pcm"). */
    public String format;
}
