// Stand-in for the relay library's event record (com.arcsoft.fullrelayjni.Event): one recorded
// event of a device's timeline.
package com.arcsoft.fullrelayjni;

public class Event {
    public int type;
    public long startTime;
    public long endTime;
}
