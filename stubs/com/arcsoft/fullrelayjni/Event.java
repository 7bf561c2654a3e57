// Stand-in for the relay library's event record (com.arcsoft.fullrelayjni.Event): one recorded
// event of a device's timeline; as the answer of a device in AP mode it also carries a page of
// events (structures) and whether more follow (more_data > 0).
package com.arcsoft.fullrelayjni;

public class Event {
    public int type;
    public long startTime;
    public long endTime;

    public int more_data;
    public Structure[] structures;

    /** One event of an AP-mode event list. */
    public static class Structure {
        public long start_time;
        public long end_time;
        public int event_type;
    }
}
