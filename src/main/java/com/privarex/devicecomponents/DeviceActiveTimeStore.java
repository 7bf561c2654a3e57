package com.privarex.devicecomponents;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last active message (wake-up, doorbell) handled for each device, by its time stamp, so that
 * a message that arrives twice is handled once.
 */
public final class DeviceActiveTimeStore {
    private static final DeviceActiveTimeStore INSTANCE = new DeviceActiveTimeStore();

    private final Map<String, String> lastActive = new ConcurrentHashMap<>();

    private DeviceActiveTimeStore() {
    }

    public static DeviceActiveTimeStore getInstance() {
        return INSTANCE;
    }

    public boolean isProcessed(String deviceId, String timeStamp) {
        return deviceId != null && timeStamp != null && timeStamp.equals(lastActive.get(deviceId));
    }

    public void markProcessed(String deviceId, String timeStamp) {
        if (deviceId != null && timeStamp != null) {
            lastActive.put(deviceId, timeStamp);
        }
    }

    /** The time stamp of the device's last handled active message, or null. */
    public String getLastActiveTime(String deviceId) {
        return deviceId == null ? null : lastActive.get(deviceId);
    }
}
