// Stand-in for the cloud API client's device-list answer: code 0 and the devices of the account.
package com.v2.clhttpclient.api.model;

import java.util.ArrayList;
import java.util.List;

public class GetDeviceListResult {
    public int code;
    public List<DeviceInfo> devicelist = new ArrayList<>();

    public int getCode() { return code; }
    public List<DeviceInfo> getDevicelist() { return devicelist; }

    @Override
    public String toString() {
        return "GetDeviceListResult{code=" + code + ", devicelist=" + devicelist + '}';
    }
}
