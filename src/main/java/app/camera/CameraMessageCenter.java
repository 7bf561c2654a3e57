/*
 * Holds one process-wide set of device-event listeners and calls each registered listener's
 * matching method when a dispatch method runs, on the caller's thread.
 */
package app.camera;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the messages of the devices go out: each listener added hears every device online,
 * offline and message event, in the order added. The device stand-ins report through dispatch*.
 */
public final class CameraMessageCenter {
    private static final CameraMessageCenter INSTANCE = new CameraMessageCenter();

    /**
     * Copy-on-write lets a listener add or remove listeners during a dispatch: the loop keeps its
     * snapshot, and the change shows from the next dispatch.
     */
    private final List<CameraEventListener> listeners = new CopyOnWriteArrayList<>();

    private CameraMessageCenter() {
    }

    public static CameraMessageCenter getInstance() {
        return INSTANCE;
    }

    public void addListener(CameraEventListener listener) {
        // A null is ignored and a listener already present (by equals) is not added again, so it
        // hears each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CameraEventListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    public void addCameraMessageListener(CameraEventListener listener) {
        addListener(listener);
    }

    public void removeCameraMessageListener(CameraEventListener listener) {
        removeListener(listener);
    }

    public void dispatchOnline(String cameraId, String type, Object message) {
        // A listener that throws ends the loop, so later listeners miss the event and the caller
        // gets the exception.
        for (CameraEventListener l : listeners) {
            l.onCameraOnline(cameraId, type, message);
        }
    }

    public void dispatchOffline(String cameraId, String type, Object message) {
        for (CameraEventListener l : listeners) {
            l.onCameraOffline(cameraId, type, message);
        }
    }

    public void dispatchMessage(CameraEventListener.CameraEvent event, Object message, Map<String, String> params) {
        for (CameraEventListener l : listeners) {
            l.onCameraMessage(event, message, params);
        }
    }
}
