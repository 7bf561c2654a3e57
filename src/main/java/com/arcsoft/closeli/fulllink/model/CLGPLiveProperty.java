package com.arcsoft.closeli.fulllink.model;

/** What the full-link log records of a live session: its type, the camera, its service and share. */
public class CLGPLiveProperty extends CLGPBaseProperty {
    /** The preference key under which the event id of the running live session is kept. */
    public static final String eventId = "clgp_live_event_id";

    public String liveType;
    public int service;
    public boolean share;
    public String deviceMAC;
}
