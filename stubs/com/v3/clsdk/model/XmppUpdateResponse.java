// Stand-in for the device SDK's model (com.v3.clsdk.model), which no registry serves: a firmware
// update progress message of a device (state and percent).
package com.v3.clsdk.model;

public class XmppUpdateResponse {
    public String deviceId;
    public int status;
    public int progress;

    @Override
    public String toString() {
        return "XmppUpdateResponse{deviceId=" + deviceId + ", status=" + status + ", progress=" + progress + '}';
    }
}
