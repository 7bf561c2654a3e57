// Stand-in for the device-settings SDK's bean (com.v2.settings.bean.FeedingSchedulesV2): the
// feeding plan of a pet feeder (setting feedingSchedules_v2, support as SupportValue): its planned
// feedings, each on a day of the week (0 Sunday .. 6 Saturday) with the portions to give.
package com.v2.settings.bean;

import java.util.List;

public class FeedingSchedulesV2 extends SupportValue<String> {
    public List<Schedule> schedules;

    public static class Schedule {
        public int week;
        public int feedingCopies;
    }
}
