// Stand-in for the device SDK's model (com.v3.clsdk.model.XmppPtzResponse): a device's answer to a
// PTZ position request (code 0 is success) with the pan and tilt it stands at.
package com.v3.clsdk.model;

public class XmppPtzResponse implements IXmppResponse {
    public static class PtzInfo {
        public int pan;
        public int tilt;
    }

    public int code;
    public PtzInfo ptzInfo;

    @Override
    public int getCode() { return code; }
}
