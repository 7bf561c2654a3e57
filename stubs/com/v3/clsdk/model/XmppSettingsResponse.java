// Stand-in for the device SDK's model (com.v3.clsdk.model.XmppSettingsResponse): a device's answer
// to a settings request (code 0 is success) with its content.
package com.v3.clsdk.model;

public class XmppSettingsResponse implements IXmppResponse {
    public int code;
    public String content;

    @Override
    public int getCode() { return code; }
    public String getContent() { return content; }
}
