// Stand-in for the cloud SDK's entry (com.v2.clsdk.CLSDK), which no registry serves: after a switch
// of the server set, the SDK's cached server files are dropped, so the addresses are asked for again.
package com.v2.clsdk;

import android.content.Context;

import java.io.File;

public final class CLSDK {
    private static final CLSDK INSTANCE = new CLSDK();

    private CLSDK() {
    }

    public static CLSDK getInstance() {
        return INSTANCE;
    }

    /** Deletes the cached server files (files/clsdk/servers*.json) of the domestic or international set. */
    public void resetServerFiles(Context context, boolean clearCache, boolean international) {
        File dir = new File(context.getFilesDir(), "clsdk");
        File[] files = dir.listFiles((d, name) -> name.startsWith(international ? "servers_int" : "servers"));
        if (clearCache && files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
