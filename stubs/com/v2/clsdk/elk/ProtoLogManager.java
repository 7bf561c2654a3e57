// Stand-in for the cloud SDK's request log (com.v2.clsdk.elk.ProtoLogManager), which no registry
// serves: the id that ties the log lines of one request together.
package com.v2.clsdk.elk;

import java.util.UUID;

public final class ProtoLogManager {
    private ProtoLogManager() {
    }

    public static String generateRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
