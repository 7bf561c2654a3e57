// Stand-in for the device-settings SDK's bean (com.v2.settings.bean.PetFeederFeedingVoiceArgs): one setting of a device
// (support and value, as SupportValue).
package com.v2.settings.bean;

public class PetFeederFeedingVoiceArgs extends SupportValue {
    /** The longest feeding voice the feeder takes, in seconds. */
    public int seconds;
}
