// Stand-in for the device SDK's model (com.v3.clsdk.model.XmppRequest): a message to a device,
// named by its request and sub-request codes, with its content, the channel it is for and how
// long (ms, 0: the session's default) its answer is waited for.
package com.v3.clsdk.model;

public abstract class XmppRequest {
    private int channelNo = Integer.MIN_VALUE;
    private long timeout;

    public abstract int getRequest();

    public abstract int getSubRequest();

    public abstract Object getContent();

    public int getChannelNo() { return channelNo; }
    public void setChannelNo(int channelNo) { this.channelNo = channelNo; }
    public long getTimeout() { return timeout; }
    public void setTimeout(long timeout) { this.timeout = timeout; }
}
