// Stand-in for the usage-statistics SDK (stats.StatsAgent), which no registry serves: it takes the
// app's events and keeps a count of each in memory, logged as it goes; nothing is sent anywhere.
package stats;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class StatsAgent {
    private static final StatsAgent INSTANCE = new StatsAgent();
    private final Map<String, Integer> counts = new HashMap<>();

    private StatsAgent() {
    }

    public static StatsAgent getInstance() {
        return INSTANCE;
    }

    public synchronized void onEvent(Context context, String eventId) {
        Integer n = counts.get(eventId);
        counts.put(eventId, n == null ? 1 : n + 1);
        Log.d("StatsAgent", "event " + eventId);
    }

    /** How often the event was reported in this run. */
    public synchronized int getCount(String eventId) {
        Integer n = counts.get(eventId);
        return n == null ? 0 : n;
    }
}
