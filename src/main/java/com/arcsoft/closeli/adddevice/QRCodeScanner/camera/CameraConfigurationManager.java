/*
 * Holds the sizes the scanner works with. initFromCameraParameters must run first to fill the
 * screen and preview resolutions; setDesiredCameraParameters then writes that preview size to the
 * camera, and the getters hand the sizes out (null before that call). The preview size keeps the
 * camera's own width and height, not turned, while the display is turned 90 degrees for portrait.
 */
package com.arcsoft.closeli.adddevice.QRCodeScanner.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Reads the screen size and picks the camera's preview size: among the sizes the camera offers,
 * the one whose aspect is closest to the screen's (portrait screens compare with the size turned),
 * the larger one on a tie. Sets that size, continuous focus where offered and a portrait display.
 */
final class CameraConfigurationManager {
    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    void initFromCameraParameters(Camera camera) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        cameraResolution = findBestPreviewSize(camera.getParameters(), screenResolution);
    }

    void setDesiredCameraParameters(Camera camera, boolean safeMode) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return;
        }
        // Safe mode leaves the focus mode alone. Otherwise continuous picture focus is preferred
        // and auto is the fallback, the mode in which AutoFocusManager drives focus itself.
        if (!safeMode) {
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        if (cameraResolution != null) {
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
    }

    Point getScreenResolution() {
        return screenResolution;
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    private static Point findBestPreviewSize(Camera.Parameters parameters, Point screen) {
        List<Camera.Size> sizes = parameters == null ? null : parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            Camera.Size size = parameters == null ? null : parameters.getPreviewSize();
            // With no list, the current preview size is used, or failing that the screen size
            // swapped: a 1080x1920 portrait screen gives 1920x1080.
            return size == null ? new Point(screen.y, screen.x) : new Point(size.width, size.height);
        }
        // Aspects are long side over short side, so orientation does not matter: a 1080x1920
        // screen gives 1.777…, a 1280x720 size also gives 1.777… and differs by 0, beating 640x480
        // at 1.333….
        double screenAspect = (double) Math.max(screen.x, screen.y) / Math.min(screen.x, screen.y);
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double aspect = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            double diff = Math.abs(aspect - screenAspect);
            // On an equal difference the larger area wins, e.g. 1920x1080 over 1280x720.
            if (best == null || diff < bestDiff || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return new Point(best.width, best.height);
    }
}
