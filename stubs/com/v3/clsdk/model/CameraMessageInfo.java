// Stand-in for the device SDK's model (com.v3.clsdk.model.CameraMessageInfo): one message a
// device sent (its type and value).
package com.v3.clsdk.model;

public class CameraMessageInfo {
    private String srcId;
    private int type;
    private Object value;

    public CameraMessageInfo() {
    }

    public CameraMessageInfo(String srcId, int type, Object value) {
        this.srcId = srcId;
        this.type = type;
        this.value = value;
    }

    public String getSrcId() { return srcId; }
    public int getType() { return type; }
    public Object getValue() { return value; }
}
