// Stand-in for a camera's report of its own state over its message channel (the device SDK's,
// which no registry serves): once the cloud saved a camera's status setting, the camera has
// turned off (OffByManual) or on (On) and tells so. The app's CameraInfo of it takes that state
// (its status code as the settings name it, 4 or 1, its schedule off or on, turned off or online),
// then goes out as the device event turnOffDevice or turnOnDevice through DeviceManager's listener.
package com.v3.clsdk;

import com.privarex.devicecomponents.CameraInfo;
import com.privarex.devicecomponents.DeviceManager;

public final class CameraStatusReport {
    private CameraStatusReport() {
    }

    /** The camera srcId took the status setting value. */
    public static void statusSaved(String srcId, Object value) {
        CameraInfo camera = DeviceManager.getInstance().getCameraInfo(srcId, Integer.MIN_VALUE);
        boolean off = "OffByManual".equals(value);
        if (camera == null || !off && !"On".equals(value)) {
            return;
        }
        camera.setTurnedOff(off);
        if (off) {
            DeviceManager.getInstance().getListener().turnOffDevice(camera);
        } else {
            DeviceManager.getInstance().getListener().turnOnDevice(camera);
        }
    }
}
