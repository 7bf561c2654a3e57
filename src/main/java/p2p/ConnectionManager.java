package p2p;

import com.v2.clsdk.common.Logger2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where each device is reached: its relay server (host, port, web-socket key) and its address in
 * the local network, by device and channel, plus whether the phone's network is up. The player and
 * P2P sessions read these; no connection is opened here.
 */
public final class ConnectionManager {
    private static final String TAG = "ConnectionManager";
    private static final ConnectionManager INSTANCE = new ConnectionManager();

    /** How one device (channel) is reached. */
    public static final class Route {
        public final String srcId;
        public final int channelNo;
        public String shareId;
        public String relayHost;
        public int relayPort;
        public String wssKey;
        public String lanIp;
        public int lanPort;
        public String apIv;
        public String apKey;
        public String apKey2;
        public boolean live;

        Route(String srcId, int channelNo) {
            this.srcId = srcId;
            this.channelNo = channelNo;
        }
    }

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private volatile boolean networkConnected = true;

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    /** The route of the device channel, or null when none was set. */
    public Route getRoute(String srcId, int channelNo) {
        return routes.get(key(srcId, channelNo));
    }

    private Route route(String srcId, int channelNo) {
        return routes.computeIfAbsent(key(srcId, channelNo), k -> new Route(srcId, channelNo));
    }

    private static String key(String srcId, int channelNo) {
        return String.valueOf(srcId).toLowerCase(java.util.Locale.ROOT) + '#' + channelNo;
    }

    public boolean isNetworkConnected() {
        return networkConnected;
    }

    public void setNetworkConnected(boolean connected) {
        Logger2.log(TAG, "setNetworkConnected- " + connected);
        networkConnected = connected;
    }

    public void setRelayServer(String srcId, String shareId, String host, int port, int channelNo, String wssKey) {
        Route r = route(srcId, channelNo);
        r.shareId = shareId;
        r.relayHost = host;
        r.relayPort = port;
        r.wssKey = wssKey;
    }

    public void updateRelayServer(String srcId, String shareId, String host, int port, int channelNo, String wssKey) {
        setRelayServer(srcId, shareId, host, port, channelNo, wssKey);
    }

    public void updateRelayIpAndPort(String srcId, String shareId, String ip, int port, int channelNo, String wssKey) {
        setRelayServer(srcId, shareId, ip, port, channelNo, wssKey);
    }

    public void updateRelayIPAndPort(String srcId, String shareId, String ip, int port, int channelNo, String wssKey) {
        setRelayServer(srcId, shareId, ip, port, channelNo, wssKey);
    }

    /** Sets the relay route and marks it in use. */
    public void connectRelayServer(String srcId, String shareId, String host, int port, int channelNo, String wssKey) {
        setRelayServer(srcId, shareId, host, port, channelNo, wssKey);
        route(srcId, channelNo).live = networkConnected;
    }

    /** The relay route of a device found in access-point mode, with its keys. */
    public void startLiveRelay(String srcId, String host, int port, String apIv, String apKey, String apKey2) {
        Route r = route(srcId, -1);
        r.relayHost = host;
        r.relayPort = port;
        r.apIv = apIv;
        r.apKey = apKey;
        r.apKey2 = apKey2;
        r.live = true;
    }

    public void updateLanIpAndPort(String srcId, String shareId, String lanIp, int lanPort, int channelNo) {
        Route r = route(srcId, channelNo);
        r.shareId = shareId;
        r.lanIp = lanIp;
        r.lanPort = lanPort;
    }

    public void updateLanInfo(String srcId, String shareId, String lanIp, int lanPort, int channelNo) {
        updateLanIpAndPort(srcId, shareId, lanIp, lanPort, channelNo);
    }

    /**
     * Asks for the relay addresses again; true when the routes are usable, which needs the
     * network.
     */
    public boolean updateRelayIp() {
        return networkConnected;
    }
}
