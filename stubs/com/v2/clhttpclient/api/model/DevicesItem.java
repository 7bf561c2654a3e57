// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// one camera channel of a request for recent thumbnails.
package com.v2.clhttpclient.api.model;

public class DevicesItem {
    public String srcId;
    public String channelId;
    /** The address of the channel's newest picture, in the answer. */
    public String picUrl;

    public DevicesItem(String srcId, String channelId) {
        this.srcId = srcId;
        this.channelId = channelId;
    }
}
