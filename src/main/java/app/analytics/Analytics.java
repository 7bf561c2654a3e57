package app.analytics;

import com.v2.clsdk.common.Logger2;

import java.util.Map;

/** Where the app reports what happened (screen results, failures): each event is logged. */
public final class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    private Analytics() {
    }

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(String category, String name, Map<String, String> values, long value) {
        Logger2.i("Analytics", category + "/" + name + " " + values + " " + value);
    }
}
