package app.camera;

import android.os.Handler;
import android.os.Looper;

/** The handler a camera stream's callbacks and its release run on. */
public class CameraCallback extends Handler {
    public CameraCallback(Looper looper) {
        super(looper);
    }
}
