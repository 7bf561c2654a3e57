// Stand-in for the device SDK's request helper of a camera reached over its own hot spot (AP link;
// not served by any registry): it asks the camera of the hot spot the phone is on for its record,
// through the hot-spot camera stand-in (apclient.ApLinkClient), with the phone's zone offset in
// seconds. The answer comes on a worker thread, as the SDK's do.
package apsdk;

import apclient.ApLinkClient;
import com.v2.clsdk.apdevice.BatteryCallback;
import com.v2.clsdk.apdevice.model.CLXApGetDeviceInfoResult;

import java.util.TimeZone;

public final class ApLinkRequest {
    private static final ApLinkRequest INSTANCE = new ApLinkRequest();

    private ApLinkRequest() {
    }

    public static ApLinkRequest getInstance() {
        return INSTANCE;
    }

    public void fetchDeviceInfo(BatteryCallback<CLXApGetDeviceInfoResult> callback) {
        String offset = String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
        ApLinkClient.getInstance().getDeviceInfo(offset, callback);
    }
}
