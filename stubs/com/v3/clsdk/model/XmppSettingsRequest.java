// Stand-in for the device SDK's model (com.v3.clsdk.model.XmppSettingsRequest): a settings request
// to a device, named by its request and sub-request codes, with its content.
package com.v3.clsdk.model;

public class XmppSettingsRequest {
    private final int request;
    private final int subRequest;
    private Object content;

    public XmppSettingsRequest(int request, int subRequest) {
        this.request = request;
        this.subRequest = subRequest;
    }

    public int getRequest() { return request; }
    public int getSubRequest() { return subRequest; }
    public Object getContent() { return content; }
    public void setContent(Object content) { this.content = content; }
}
