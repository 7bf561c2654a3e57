package com.privarex.devicecomponents;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The firmware updater of each device, one per device, made when it is first asked for. */
public final class FirmwareUpdaterRegistry {
    private static final FirmwareUpdaterRegistry INSTANCE = new FirmwareUpdaterRegistry();

    private final Map<String, FirmwareUpdater> updaters = new ConcurrentHashMap<>();

    public static FirmwareUpdaterRegistry instance() {
        return INSTANCE;
    }

    public FirmwareUpdater getUpdater(String srcId) {
        return updaters.computeIfAbsent(srcId, FirmwareUpdater::new);
    }
}
