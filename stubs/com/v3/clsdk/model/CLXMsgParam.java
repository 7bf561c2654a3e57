// Stand-in for the device SDK's model (com.v3.clsdk.model.CLXMsgParam), which no registry serves:
// the addressing of a message to a device, sent along as JSON.
package com.v3.clsdk.model;

public class CLXMsgParam {
    public String deviceId;

    public String convertToJsonString() {
        try {
            return new org.json.JSONObject().put("deviceId", deviceId).toString();
        } catch (org.json.JSONException e) {
            return "{}";
        }
    }
}
