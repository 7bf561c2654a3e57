// Stand-in for the device SDK's session console (com.v3.clsdk.console.CLXSessionConsole), which
// no registry serves: disconnect() drops what the device sessions of the signed-out account held.
package com.v3.clsdk.console;

import com.v3.clsdk.DeviceCommandSession;

public final class CLXSessionConsole {
    private CLXSessionConsole() {
    }

    public static void disconnect() {
        DeviceCommandSession.clearAll();
    }
}
