// Stand-in for the device SDK's model (com.v3.clsdk.model.XmppSettingsRequest): a settings request
// to a device, named by its request and sub-request codes, with its content.
package com.v3.clsdk.model;

public class XmppSettingsRequest extends XmppRequest {
    private final int request;
    private final int subRequest;
    private Object content;

    public XmppSettingsRequest(int request, int subRequest) {
        this.request = request;
        this.subRequest = subRequest;
    }

    /** A request that sets one value on a channel of the device. */
    public XmppSettingsRequest(int request, int subRequest, Object value, int channelNo) {
        this(request, subRequest);
        this.content = value;
        setChannelNo(channelNo);
    }

    /** A request that sets a pair of values (such as a position x, y) on a channel of the device. */
    public XmppSettingsRequest(int request, int subRequest, int x, int y, int channelNo) {
        this(request, subRequest, new int[]{x, y}, channelNo);
    }

    @Override
    public int getRequest() { return request; }
    @Override
    public int getSubRequest() { return subRequest; }
    @Override
    public Object getContent() { return content; }
    public void setContent(Object content) { this.content = content; }
    /** The same codes and value under the names a device's own request message uses. */
    public int getSubrequest() { return subRequest; }
    public Object getParamValue() { return content; }
    /** The device a request that a device sent comes from. */
    private String srcId;
    public String getSrcId() { return srcId; }
    public void setSrcId(String srcId) { this.srcId = srcId; }
}
