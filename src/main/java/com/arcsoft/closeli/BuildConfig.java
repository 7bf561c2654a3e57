package com.arcsoft.closeli;

/** The build's constants (what the Android build tools would generate for this build). */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.arcsoft.closeli";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    /** The product line of this build. */
    public static final OEM OEM = com.arcsoft.closeli.OEM.IPCGlobal;

    private BuildConfig() {
    }
}
