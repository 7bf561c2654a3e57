// Stand-in for the cloud SDK's run-time switches (not served by any registry): here the one the app
// reads, whether pre-punching P2P holes to the devices is turned off for the whole app.
package com.v2.clsdk.common;

public final class ClsdkConfig {
    /** True turns pre-punching off for every device. */
    public static volatile boolean isPunchDisabled = false;

    private ClsdkConfig() {
    }
}
