// Part of the stand-in for the device data SDK (com.v2.cldevicedata), which no registry serves:
// a span of time in ms, start included, end excluded.
package com.v2.cldevicedata.protocol;

public class TimeRange {
    public final long start;
    public final long end;

    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public boolean contains(long time) {
        return time >= start && time < end;
    }
}
