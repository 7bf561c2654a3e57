package p2p;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The round-trip time of the media connection to each device, kept per device (srcId) as the
 * media path measures it. The video details overlay of the live page reads it.
 */
public final class RttMonitor {
    private static final RttMonitor INSTANCE = new RttMonitor();

    /** One device's last measured round trip, in milliseconds. */
    public static final class RttInfo {
        public final String srcId;
        public final long rtt;

        public RttInfo(String srcId, long rtt) {
            this.srcId = srcId;
            this.rtt = rtt;
        }

        public long getRtt() {
            return rtt;
        }
    }

    private final Map<String, RttInfo> infos = new ConcurrentHashMap<>();

    private RttMonitor() {
    }

    public static RttMonitor getInstance() {
        return INSTANCE;
    }

    /** The device's last measured round trip, or null while none was measured. */
    public RttInfo getRttInfo(String srcId) {
        return srcId == null ? null : infos.get(srcId.toLowerCase());
    }
}
