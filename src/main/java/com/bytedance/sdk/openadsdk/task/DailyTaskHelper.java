/*
 * Runs the daily maintenance steps (cache trim, scheduler start, SDK initialise), and keeps them
 * off the main thread.
 */
package com.bytedance.sdk.openadsdk.task;

import com.bytedance.sdk.component.thread.NamedRunnable;
import com.bytedance.sdk.openadsdk.cache.cleanup.TaskScheduler;
import com.bytedance.sdk.openadsdk.cache.cleanup.CacheManager;
import com.bytedance.sdk.openadsdk.core.SdkInitializer;
import com.bytedance.sdk.openadsdk.utils.ThreadHelper;

public class DailyTaskHelper {

    /**
     * On the main thread the work is posted to a background runnable and this returns at once; on
     * any other thread it runs inline and blocks the caller.
     */
    public static void startDailyTasks() {
        if (ThreadHelper.isMainThread()) {
            ThreadHelper.runOnBackground(new NamedRunnable("DailyTaskHelper") {
                @Override
                public void run() {
                    runDailyTasks();
                }
            });
        } else {
            runDailyTasks();
        }
    }

    private static void runDailyTasks() {
        CacheManager.trim();
        TaskScheduler.start();
        SdkInitializer.initialize();
    }
}
