// Stand-in for the relay library's timeline types (com.arcsoft.fullrelayjni.TimelineDef): what a
// timeline query asks (a time range) and what it answers (sections and events, empty here).
package com.arcsoft.fullrelayjni;

import java.util.ArrayList;
import java.util.List;

public class TimelineDef {
    public static class InTimeLineParam {
        public long startTime;
        public long endTime;
    }

    public static class Section {
        public long startTime;
        public long endTime;
    }

    public static class OutTimeLineParam {
        public List<Section> sections = new ArrayList<>();
        public List<Event> events = new ArrayList<>();
    }
}
