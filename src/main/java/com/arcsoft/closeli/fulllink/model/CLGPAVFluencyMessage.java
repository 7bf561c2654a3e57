package com.arcsoft.closeli.fulllink.model;

/**
 * One playback fluency record of the full-link log: the page and kind of event, when it happened,
 * on which device and channel ("live" or "timeline"), how long it took and the player's status.
 */
public class CLGPAVFluencyMessage implements Cloneable {
    private int page;
    private int type;
    private long time;
    private long duration;
    private String channel;
    private String extra;
    private CLGPDevice device;
    private CLGPAVPlayerStatus status;

    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public CLGPDevice getDevice() { return device; }
    public void setDevice(CLGPDevice device) { this.device = device; }
    public CLGPAVPlayerStatus getStatus() { return status; }
    public void setStatus(CLGPAVPlayerStatus status) { this.status = status; }

    /** A copy of this record (device and status are shared: the callers build new ones for each record). */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
