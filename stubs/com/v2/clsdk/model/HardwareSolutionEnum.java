// Stand-in for the cloud SDK's model (com.v2.clsdk.model.HardwareSolutionEnum), which no registry
// serves: the chip platform a device reports in its dvbHWSP field.
package com.v2.clsdk.model;

public enum HardwareSolutionEnum {
    QuanZhi,
    QuanZhi872,
    Unknown;

    /** The platform named by the device (case ignored), Unknown for anything else. */
    public static HardwareSolutionEnum getHardwareSolutionEnum(String dvbHWSP) {
        for (HardwareSolutionEnum e : values()) {
            if (e.name().equalsIgnoreCase(dvbHWSP)) {
                return e;
            }
        }
        return Unknown;
    }
}
