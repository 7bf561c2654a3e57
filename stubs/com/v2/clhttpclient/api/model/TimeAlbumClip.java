// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// one day's time-album clip of a camera (the day's events cut into one short video).
package com.v2.clhttpclient.api.model;

public class TimeAlbumClip {
    public String deviceId;
    /** The day, yyyy.MM.dd. */
    public String clipDate;
    /** The time of the day's clip, milliseconds. */
    public long clipDateTime;
    public String clipFileUrl;
    public long clipFileSize;
    /** Seconds. */
    public int duration;
    public String thumbnailUrl;
    public String imageUrl;
}
