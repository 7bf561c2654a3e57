package com.arcsoft.closeli.data;

import com.v2.clsdk.model.EventInfo;

/**
 * One stretch of a camera's recorded timeline (cloud or SD card): where it starts, how long it lasts
 * (ms) and the server its video is fetched from. An event record carries the event it shows; a
 * section record the recorded section it belongs to.
 */
public class ArchiveRecord {
    /**
     * A recorded section. A section may also mark a span that has no video and why: the camera was
     * updating its firmware, or it did not record a recognised person.
     */
    public static class SectionInfo {
        public static final int STATUS_RECORDED = 0;
        public static final int STATUS_UPDATING = 1;
        public static final int STATUS_FACE_NOT_RECORDED = 2;

        private final long startTime;
        private final long endTime;
        private final int status;

        public SectionInfo(long startTime, long endTime, int status) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.status = status;
        }

        public long getStartTime() { return startTime; }

        public long getEndTime() { return endTime; }

        public int getStatus() { return status; }
    }

    private long start;
    private long duration;
    private final EventInfo eventInfo;
    private final SectionInfo sectionInfo;
    private final String downloadServer;

    private ArchiveRecord(long start, long duration, EventInfo eventInfo, SectionInfo sectionInfo, String downloadServer) {
        this.start = start;
        this.duration = duration;
        this.eventInfo = eventInfo;
        this.sectionInfo = sectionInfo;
        this.downloadServer = downloadServer;
    }

    /** A plain span from start to end, not tied to an event or section. */
    public ArchiveRecord(long start, long end, String downloadServer) {
        this(start, end - start, null, null, downloadServer);
    }

    public ArchiveRecord(long start, long duration, EventInfo eventInfo, String downloadServer) {
        this(start, duration, eventInfo, null, downloadServer);
    }

    public ArchiveRecord(long start, long duration, SectionInfo sectionInfo, String downloadServer) {
        this(start, duration, null, sectionInfo, downloadServer);
    }

    public long startsAt() { return start; }

    public long endsAt() { return start + duration; }

    public void setStart(long start) { this.start = start; }

    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }

    public EventInfo getEventInfo() { return eventInfo; }

    public SectionInfo getSectionInfo() { return sectionInfo; }

    public String getDownloadServer() { return downloadServer; }

    public boolean isEvent() { return eventInfo != null; }

    public boolean isUpdatingEvent() {
        return sectionInfo != null && sectionInfo.status == SectionInfo.STATUS_UPDATING;
    }

    public boolean isDontRecordFaceEvent() {
        return sectionInfo != null && sectionInfo.status == SectionInfo.STATUS_FACE_NOT_RECORDED;
    }

    public boolean isDontRecordManualTurnOff() {
        return eventInfo != null && eventInfo.eventType == EventInfo.EventType.OffByManaul;
    }

    public boolean isDontRecordScheduleTurnOff() {
        return eventInfo != null && eventInfo.eventType == EventInfo.EventType.OffBySchedule;
    }

    /** True when time falls in [start, start + duration). */
    public boolean contains(long time) { return time >= start && time < start + duration; }

    public ArchiveRecord copy() { return new ArchiveRecord(start, duration, eventInfo, sectionInfo, downloadServer); }

    @Override
    public String toString() {
        return "ArchiveRecord(start=" + start + ", duration=" + duration
                + ", event=" + (eventInfo == null ? null : eventInfo.eventType) + ", server=" + downloadServer + ")";
    }
}
