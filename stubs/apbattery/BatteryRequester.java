// Stand-in for the AP device SDK's battery request (not served by any registry): asks the camera
// reached over its own hot spot for its battery. The hot-spot camera of apclient.ApLinkClient has
// no battery of its own, so while the phone is on its hot spot the answer is a full battery on
// mains; off the hot spot the camera does not answer (null). Each answer comes on a worker thread,
// unless stop() came first.
package apbattery;

import com.v2.clsdk.ap.APManager;
import com.v2.clsdk.apdevice.BatteryCallback;
import com.v2.clsdk.apdevice.model.CLXApDeviceBattery;

public final class BatteryRequester {
    private static final BatteryRequester INSTANCE = new BatteryRequester();

    private volatile int generation;

    private BatteryRequester() {
    }

    public static BatteryRequester getInstance() {
        return INSTANCE;
    }

    public void requestBattery(String key2, String iv2, BatteryCallback<CLXApDeviceBattery> callback) {
        final int asked = generation;
        final String mac = APManager.getInstance().deviceMac();
        new Thread(() -> {
            if (asked != generation || callback == null) {
                return;
            }
            callback.onResponse(mac == null || key2 == null || iv2 == null ? null : new CLXApDeviceBattery(4, 100));
        }, "BatteryRequester").start();
    }

    /** Drops the answers of the requests still open. */
    public void stop() {
        generation++;
    }
}
