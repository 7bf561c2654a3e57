// Stand-in for the device SDK's sign-in to a camera over its hot spot (not served by any
// registry): the camera is the one of apclient.ApLinkClient; the answer comes on a worker thread.
package apdevice;

import apclient.ApLinkClient;
import com.v2.clsdk.apdevice.BatteryCallback;
import com.v2.clsdk.apdevice.model.CLXApVerifyResult;

public final class ApDeviceManager {
    private static final ApDeviceManager INSTANCE = new ApDeviceManager();

    public static ApDeviceManager getInstance() {
        return INSTANCE;
    }

    /** Signs the account in at the camera at deviceIp:devicePort with the link's keys. */
    public void verifyUserId(String userId, String password, String iv2, String key2, String deviceIp,
            int devicePort, BatteryCallback<CLXApVerifyResult> callback) {
        new Thread(() -> callback.onResponse(ApLinkClient.getInstance().verify(
                userId == null ? "" : userId, password == null ? "" : password, iv2, key2)), "ApDeviceManager").start();
    }
}
