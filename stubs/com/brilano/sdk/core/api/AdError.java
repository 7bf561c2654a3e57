// Stand-in for the TopOn ad SDK (com.brilano.sdk), which no registry serves: the SDK starts, the
// traffic is not from the EU (no consent dialog), and there is no ad to load, so each load reports
// its failure to the listener on the main thread.
package com.brilano.sdk.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getFullErrorInfo() {
        return "code[ " + code + " ],desc[ " + desc + " ]";
    }

    /** The error of a load that found no ad. */
    public static AdError noFill() {
        return new AdError("4001", "no ad");
    }

    @Override
    public String toString() {
        return getFullErrorInfo();
    }
}
