// Stand-in for the cloud API client's answer to binding a device to the account: failflag 0 when
// bound, else the error code; for a device bound to another account (5019) extra names that account.
package com.v2.clhttpclient.api.model;

public class BindDeviceResult extends EsdRequestResult {
    public String extra;

    public BindDeviceResult(int failflag, String requestURL, String data, String extra) {
        super(failflag, requestURL, data);
        this.extra = extra;
    }

    public String getExtra() { return extra; }
}
