// Stand-in for the cloud SDK's answer to a search for devices on the local network (not served by any
// registry): the phone's LAN address the answers came to and, for each device that answered, its MAC
// and the port of its main stream commands. No search is made here; a result holds what is put in.
package com.v2.clsdk.apdevice.model;

import java.util.List;

public class LanDeviceResult {
    public String ip;
    public List<DevInfo> DevInfoList;

    /** One device that answered the search. */
    public static class DevInfo {
        public String mac;
        public int MainStreamCmdPort;
    }

    @Override
    public String toString() {
        return "LanDeviceResult{ip=" + ip + ", devices=" + (DevInfoList == null ? 0 : DevInfoList.size()) + "}";
    }
}
