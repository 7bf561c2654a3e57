/*
 * open(-1), which open() calls, searches camera ids in order for the first back-facing one and
 * falls back to id 0 when there is none; a non-negative id is taken as given. Each failure (no
 * cameras, an id out of range, Camera.open throwing) is logged and gives null.
 */
package com.arcsoft.closeli.adddevice.QRCodeScanner.camera;

import android.hardware.Camera;
import android.util.Log;

/** Opens the phone's camera for scanning: the requested one, else the first back-facing one. */
public final class OpenCameraInterface {
    private static final String TAG = OpenCameraInterface.class.getName();

    private OpenCameraInterface() {
    }

    /** Null when the phone has no such camera or it can't be opened. */
    public static Camera open(int cameraId) {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            Log.w(TAG, "No cameras!");
            return null;
        }
        int index = cameraId;
        if (index < 0) {
            index = 0;
            while (index < numCameras) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(index, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
                index++;
            }
            // The search ran out without a back camera, so a phone with only a front camera opens
            // id 0.
            if (index == numCameras) {
                index = 0;
            }
        }
        if (index >= numCameras) {
            Log.w(TAG, "Requested camera does not exist: " + cameraId);
            return null;
        }
        try {
            return Camera.open(index);
        } catch (RuntimeException e) {
            Log.w(TAG, "Camera " + index + " could not be opened", e);
            return null;
        }
    }

    public static Camera open() {
        return open(-1);
    }
}
