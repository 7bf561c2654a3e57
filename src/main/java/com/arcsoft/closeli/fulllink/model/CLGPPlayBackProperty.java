package com.arcsoft.closeli.fulllink.model;

/** What the full-link log records of a recording's playback: its type, the camera, where it plays. */
public class CLGPPlayBackProperty extends CLGPBaseProperty {
    /** The event id of the playback that started last; later events of it log under the same id. */
    public static String eventId;

    private int playbackType;
    private int service;
    private boolean share;
    private String deviceMAC;
    private int pos;
    private long[] timelineArr;
    private String server;

    public int getPlaybackType() { return playbackType; }
    public void setPlaybackType(int playbackType) { this.playbackType = playbackType; }
    public int getService() { return service; }
    public void setService(int service) { this.service = service; }
    public boolean isShare() { return share; }
    public void setShare(boolean share) { this.share = share; }
    public String getDeviceMAC() { return deviceMAC; }
    public void setDeviceMAC(String deviceMAC) { this.deviceMAC = deviceMAC; }
    public int getPos() { return pos; }
    public void setPos(int pos) { this.pos = pos; }
    public long[] getTimelineArr() { return timelineArr; }
    public void setTimelineArr(long[] timelineArr) { this.timelineArr = timelineArr; }
    public String getServer() { return server; }
    public void setServer(String server) { this.server = server; }
}
