package com.arcsoft.closeli.aplink.business;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.camera.CameraChannel;

/**
 * Settings of a camera reached directly over its own Wi-Fi (AP mode), sent as parameters on its
 * stream session, since no cloud stands between. Each runs off the main thread and answers on it
 * with {code, value}: code 0 when the device took the value, which is then the value it holds.
 */
public final class ApSettingTask {

    /** The parameter types of the stream session's setParameters. */
    public static final int PARAM_LIGHT_MODE = 1;
    public static final int PARAM_PIR_SENSITIVITY = 2;
    public static final int PARAM_PIR_STATUS = 3;

    public interface Callback {
        void onResult(Integer[] result);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ApSettingTask() {
    }

    public static void setLightMode(CameraChannel session, String srcId, int mode, int channelNo, Callback callback) {
        send(session, PARAM_LIGHT_MODE, mode, channelNo, callback);
    }

    public static void setPirSensitivity(CameraChannel session, String srcId, int sensitivity, Callback callback) {
        send(session, PARAM_PIR_SENSITIVITY, sensitivity, 0, callback);
    }

    public static void setPirStatus(CameraChannel session, String srcId, int status, Callback callback) {
        send(session, PARAM_PIR_STATUS, status, 0, callback);
    }

    private static void send(CameraChannel session, int type, int value, int extra, Callback callback) {
        EXECUTOR.execute(() -> {
            int code = session == null ? -1 : session.setParameters(type, value, extra);
            Integer[] result = {code, value};
            if (callback != null) {
                MAIN.post(() -> callback.onResult(result));
            }
        });
    }
}
