package cameraservice;

import com.arcsoft.fullrelayjni.ClxClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Who hears the relay channel: the live pages register their ClxClient listener while they show a
 * device and unregister it when they close. The relay client's messages are meant for the listeners
 * registered; no relay runs here (see the ClxClient stand-in), so none is called yet.
 */
public final class RelayManager {
    private static final RelayManager INSTANCE = new RelayManager();

    private final List<ClxClient.Listener> listeners = new CopyOnWriteArrayList<>();

    private RelayManager() {
    }

    public static RelayManager getInstance() {
        return INSTANCE;
    }

    public void register(ClxClient.Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ClxClient.Listener listener) {
        listeners.remove(listener);
    }
}
