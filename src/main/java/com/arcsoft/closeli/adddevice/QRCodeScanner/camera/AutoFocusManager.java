/*
 * Drives a focus loop. The constructor starts the first focus, and each finished focus
 * (onAutoFocus) posts the next one two seconds later on the main thread; a failed request also
 * retries after that delay. stop ends the loop, and the stopped flag, read and set under the
 * object's lock, keeps an already posted task or a late callback from starting a new round.
 */
package com.arcsoft.closeli.adddevice.QRCodeScanner.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Keeps the camera focused while scanning: where the focus mode is "auto" or "macro" it asks for a
 * focus every two seconds until stopped; other modes focus by themselves.
 */
final class AutoFocusManager implements Camera.AutoFocusCallback {
    private static final String TAG = AutoFocusManager.class.getSimpleName();
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final Camera camera;
    private final boolean useAutoFocus;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped;
    private final Runnable focusTask = this::focus;

    AutoFocusManager(Context context, Camera camera) {
        this.camera = camera;
        Camera.Parameters parameters = camera.getParameters();
        String mode = parameters == null ? null : parameters.getFocusMode();
        // Decided once, from the mode the camera has when the manager is made. With any other
        // mode, such as continuous picture, focus() returns at once and nothing is ever posted.
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
        focus();
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        if (!stopped) {
            handler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
        }
    }

    private synchronized void focus() {
        if (!useAutoFocus || stopped) {
            return;
        }
        try {
            camera.autoFocus(this);
        } catch (RuntimeException re) {
            Log.w(TAG, "Unexpected exception while focusing", re);
            handler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
        }
    }

    synchronized void stop() {
        stopped = true;
        // Drops a pending round; a callback that arrives after this sees stopped and posts
        // nothing.
        handler.removeCallbacks(focusTask);
        if (useAutoFocus) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException re) {
                Log.w(TAG, "Unexpected exception while cancelling focusing", re);
            }
        }
    }
}
