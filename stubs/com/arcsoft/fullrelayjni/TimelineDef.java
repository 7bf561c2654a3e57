// Stand-in for the relay library's timeline types (com.arcsoft.fullrelayjni.TimelineDef): what a
// timeline query asks (a device, a time range, a page) and what it answers (the recorded sections
// or events of the device's SD card, and whether more follow).
package com.arcsoft.fullrelayjni;

import java.util.ArrayList;
import java.util.List;

public class TimelineDef {
    public static class InTimeLineParam {
        public long startTime;
        public long endTime;

        public String szDeviveID;
        public long llStartTime;
        public long llEndTime;
        /** Where the previous page ended. */
        public long llLastTime;
        public long llPageSize;
        public int ulChannelID;
    }

    public static class Section {
        public long startTime;
        public long endTime;
    }

    /** A recorded span of the SD card. */
    public static class SectionInfo {
        public long llStartTime;
        public long llEndTime;
        public String filepath;
    }

    /** An event recorded on the SD card. */
    public static class EventInfo {
        public long szEventId;
        public String szType;
        public long llStartTime;
        public long llEndTime;
        public String filepath;
    }

    public static class OutTimeLineParam {
        public List<Section> sections = new ArrayList<>();
        public List<Event> events = new ArrayList<>();

        public String szDeviveID;
        public long llStartTime;
        public long llEndTime;
        public long llPageSize;
        public boolean bHasMore;
        /** The base address of the recordings' files (driving recorders). */
        public String url;
        public String szDownloadServer;
        public EventInfo[] eventInfo;
        public SectionInfo[] sectionInfo;
    }
}
