package com.arcsoft.closeli;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows whether the app is in the foreground (from the process lifecycle) and tells the
 * registered callbacks when it is suspended (goes to the background) and activated again. An app
 * left in the background longer than the kill time-out ends its process, so that it starts anew.
 */
public class ApplicationManager implements DefaultLifecycleObserver {

    /** Told when the app goes to the background (suspended) and comes back (activated). */
    public interface IApplicationCallback {
        void onActivated();

        void onSuspended();
    }

    private static volatile ApplicationManager sInstance;

    private final CopyOnWriteArrayList<IApplicationCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable killApp = () -> Process.killProcess(Process.myPid());
    private volatile boolean suspended;
    /** Seconds in the background after which the app ends its process; 0 or less: never. */
    private long killAppTimeout;

    private ApplicationManager() {
        Runnable observe = () -> ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            observe.run();
        } else {
            handler.post(observe);
        }
    }

    public static ApplicationManager getInstance() {
        if (sInstance == null) {
            synchronized (ApplicationManager.class) {
                if (sInstance == null) {
                    sInstance = new ApplicationManager();
                }
            }
        }
        return sInstance;
    }

    /** Whether the app is in the background. */
    public boolean isAppSuspended() {
        return suspended;
    }

    public boolean isAppBackground() {
        return suspended;
    }

    public void registerAppListener(IApplicationCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterAppListener(IApplicationCallback callback) {
        callbacks.remove(callback);
    }

    /** Sets how many seconds the app may stay in the background before its process ends. */
    public void setKillAppTimeout(int seconds) {
        killAppTimeout = seconds;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        handler.removeCallbacks(killApp);
        if (suspended) {
            suspended = false;
            for (IApplicationCallback callback : callbacks) {
                callback.onActivated();
            }
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        suspended = true;
        for (IApplicationCallback callback : callbacks) {
            callback.onSuspended();
        }
        if (killAppTimeout > 0) {
            handler.postDelayed(killApp, killAppTimeout * 1000);
        }
    }
}
