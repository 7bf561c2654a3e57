// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// a clip saved to the cloud album.
package com.v2.clhttpclient.api.model;

public class TimelineClipResult {
    public int code;
    public String clipId;
    /** The camera the clip was saved from. */
    public String srcId;
    public String title;
    public long startTime;
    public long endTime;
}
