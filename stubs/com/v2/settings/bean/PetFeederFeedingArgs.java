// Stand-in for the device-settings SDK's bean (com.v2.settings.bean.PetFeederFeedingArgs): one setting of a device
// (support and value, as SupportValue) with the limits of a manual feeding of a pet feeder.
package com.v2.settings.bean;

public class PetFeederFeedingArgs extends SupportValue {
    /** The portions a manual feeding may give, the one offered first, and grams a portion. */
    public int minimum;
    public int maximum;
    public int defaultNum;
    public int weight;
}
