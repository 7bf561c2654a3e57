// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// one event of a camera as the cloud keeps and lists it.
package com.v2.clhttpclient.api.model;

public class EventInfoV7 {
    public String eventId;
    /** The camera's srcId. */
    public String deviceId;
    public String channelId;
    public int eventType;
    /** The portions of a feeding event of a pet feeder. */
    public int count;
    public long startTime;
    public long endTime;
    public String downloadServer;
    /** JSON of what the type adds: AI types, persons, a bird, a call's dropMode, limits. */
    public String extraField;
    /** The user's verdict on an AI event: null before any, 1 accurate, 2 not. */
    public Integer feedback;
    /** A picture event (no video). */
    public boolean isImage;

    public int getEventType() {
        return eventType;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getExtraField() {
        return extraField;
    }
}
