// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// one face recognition event of a camera as the family page lists it (FamilyApi.getFaceEventList):
// its time span, where its recording is, and the person it recognised.
package com.v2.clhttpclient.api.model;

public class EventInfo {
    public String eventId;
    public long startTime;
    public long endTime;
    public String downloadServer;
    public String personId;
    public String personName;
    /** 1 a family member, 2 a stranger. */
    public int personType;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getDownloadServer() {
        return downloadServer;
    }
}
