/*
 * Runs a watchdog for a firmware download. startDownload launches a BackgroundTask that waits on a
 * shared lock for the given timeout. requestRestart wakes the wait and starts it over, while
 * cancel wakes it and marks it cancelled. A wait that ends with neither flag set counts as a
 * timeout, and then the updater is told, an analytics event is logged and the current listener is
 * called.
 */
package com.privarex.devicecomponents;

import com.v2.clsdk.common.BackgroundTask;
import com.v2.clsdk.common.Logger2;

import app.analytics.Events;
import app.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class DownloadDaemon implements Cloneable {

    private BackgroundTask<Void, Void, Void> task;

    /**
     * Guards restartRequested and cancelled and is the monitor the background wait sleeps on; its
     * notifyAll is what ends a wait early.
     */
    private final Object lock = new Object();

    private boolean restartRequested = false;
    private boolean cancelled = false;
    private FirmwareUpdater updater;

    private FirmwareUpdater.DownloadTimeoutListener callback;

    DownloadDaemon(FirmwareUpdater updater) {
        this.updater = updater;
    }

    public void cancel() {
        // The flag is set before notifyAll so the woken wait sees it and skips the timeout
        // handling; cancel(true) may also interrupt the wait, whose exception is only logged.
        synchronized (lock) {
            cancelled = true;
            lock.notifyAll();
        }
        if (task != null) {
            task.cancel(true);
            task = null;
        }

    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so a clone shares this lock, task and updater with
        // the original.
        return super.clone();
    }

    public void requestRestart() {

        synchronized (lock) {
            // While a restart is pending and not yet consumed by the wait loop, further requests
            // are only logged.
            if (!restartRequested) {
                restartRequested = true;
                lock.notifyAll();
            } else {
                Logger2.h("TestUpdate",
                        "skip restart download deamon, in process of restarting");
            }
        }
    }

    void setCallback(FirmwareUpdater.DownloadTimeoutListener callback) {
        this.callback = callback;
    }

    public void startDownload(final int timeout,
                              final FirmwareUpdater.DownloadTimeoutListener callback) {
        this.callback = callback;
        task = new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Wait for the timeout; a restart request starts the wait over.
                do {
                    synchronized (lock) {
                        try {
                            Logger2.h("TestUpdate", "downloading deamon waiting start, timeout=" + timeout);
                            // Returns after timeout milliseconds or on notifyAll. Example: with
                            // timeout 30000 and a restart at 20 s, a fresh 30000 ms wait begins,
                            // so the timeout fires at 50 s. A timeout of 0 waits until notified.
                            lock.wait(timeout);
                            Logger2.h("TestUpdate", String.format(
                                    "downloading deamon waiting end, cancel=[%s], restart=[%s]",
                                    cancelled, restartRequested));
                        } catch (InterruptedException e) {
                            Logger2.h("TestUpdate",
                                    "DownloadingDeamon wait exception: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    if (!restartRequested)
                        break;
                    Logger2.h("TestUpdate", "prepare to restart downloading deamon");
                    restartRequested = false;
                } while (true);
                boolean isCancelled = false;
                synchronized (lock) {
                    isCancelled = cancelled;
                }
                // If cancel ran, this branch is taken, and clearing the flag lets a later download
                // on this daemon start uncancelled.
                if (isCancelled) {
                    Logger2.h("TestUpdate", "downloading deamon canceled");
                    cancelled = false;
                } else {
                    Logger2.h("TestUpdate",
                            "downloading deamon with error break");
                    // Order: the updater is told first, then the event is logged with result
                    // false, then the listener gets the updater's download target.
                    updater.handleDownloadTimeout();
                    Map<String, String> uidMap = new HashMap<>();
                    uidMap.put("result", "false");
                    Analytics.getInstance()
                            .logEvent(
                                    Events.CATEGORY,
                                    "Screen_result_FW_update_in_setup",
                                    uidMap, 0);
                    if (DownloadDaemon.this.callback != null) {
                        DownloadDaemon.this.callback.onDownloadingTimeout(updater.getDownloadTarget());
                    }
                }
                return null;
            }
        };
        task.execute();
    }

}
