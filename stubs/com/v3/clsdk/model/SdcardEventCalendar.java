// Stand-in for the device SDK's model (com.v3.clsdk.model.SdcardEventCalendar), which no registry serves:
// the days of a month on which a camera's SD card holds events.
package com.v3.clsdk.model;

public class SdcardEventCalendar {
    /** The days, as the camera sends them. */
    private String days;

    public String getDays() { return days; }
    public void setDays(String days) { this.days = days; }
}
