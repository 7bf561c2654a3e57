package com.privarex.devicecomponents;

import com.v2.clsdk.common.Logger2;

/**
 * The firmware download of one device: in what state it is, and the watchdog (DownloadDaemon)
 * that ends a download that stops making progress.
 */
public class FirmwareUpdater {
    /** Where an update is. */
    public enum FirmwareUpdateState {
        Idle,
        Downloading,
        Installing,
        Success,
        Failed,
        DownloadTimeout,
    }

    /** Told when a download made no progress in time. */
    public interface DownloadTimeoutListener {
        void onDownloadingTimeout(String downloadTarget);
    }

    private final String srcId;
    private final DownloadDaemon daemon = new DownloadDaemon(this);
    private volatile FirmwareUpdateState state = FirmwareUpdateState.Idle;

    public FirmwareUpdater(String srcId) {
        this.srcId = srcId;
    }

    public String getDownloadTarget() {
        return srcId;
    }

    public FirmwareUpdateState getState() {
        return state;
    }

    /** The download started; without progress within timeout ms it ends as timed out. */
    public void startDownload(int timeout, DownloadTimeoutListener listener) {
        state = FirmwareUpdateState.Downloading;
        daemon.startDownload(timeout, listener);
    }

    /** The download moved on: its watchdog waits again. */
    public void onProgress() {
        daemon.requestRestart();
    }

    /** The update ended (state Success or Failed); the watchdog stops. */
    public void finish(boolean success) {
        state = success ? FirmwareUpdateState.Success : FirmwareUpdateState.Failed;
        daemon.cancel();
    }

    void handleDownloadTimeout() {
        Logger2.h("TestUpdate", "download timeout of " + srcId);
        state = FirmwareUpdateState.DownloadTimeout;
    }
}
