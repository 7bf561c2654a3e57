package p2p;

import com.v2.clsdk.common.Logger2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pre-punching: opens the P2P path to a device before its live view is asked for, so that the view
 * starts sooner. No P2P stack runs here: each punch is recorded (device or session, and when) and
 * a repeat within {@link #REPUNCH_INTERVAL_MS} is skipped, as the path is still open.
 */
public final class PreHoleManager {
    private static final String TAG = "PreHoleManager";
    static final long REPUNCH_INTERVAL_MS = 60_000L;
    private static final PreHoleManager INSTANCE = new PreHoleManager();

    private final Map<Object, Long> punched = new ConcurrentHashMap<>();

    private PreHoleManager() {
    }

    public static PreHoleManager getInstance() {
        return INSTANCE;
    }

    /** Punches to the device with this srcId. */
    public void punchBySrcId(String srcId) {
        if (srcId == null || srcId.isEmpty()) {
            return;
        }
        punch(srcId.toLowerCase(java.util.Locale.ROOT));
    }

    /** Punches through a device's stream session (devices on the new P2P stack). */
    public void punchBySession(Object session, String tag) {
        if (session == null) {
            return;
        }
        punch(session);
    }

    private void punch(Object key) {
        long now = System.currentTimeMillis();
        Long last = punched.get(key);
        if (last != null && now - last < REPUNCH_INTERVAL_MS) {
            return;
        }
        punched.put(key, now);
        Logger2.d(TAG, "punch " + key);
    }
}
