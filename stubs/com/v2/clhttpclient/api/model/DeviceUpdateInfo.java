// Stand-in for the cloud API client's model (com.v2.clhttpclient.api.model.DeviceUpdateInfo): the
// firmware update the cloud offers one device.
package com.v2.clhttpclient.api.model;

public class DeviceUpdateInfo {
    public String srcId;
    public String currentVersion;
    public String newVersion;
    public boolean forceUpdate;
    public String description;

    public String getSrcId() { return srcId; }
    public String getCurrentVersion() { return currentVersion; }
    public String getNewVersion() { return newVersion; }
    public boolean isForceUpdate() { return forceUpdate; }

    @Override
    public String toString() {
        return "DeviceUpdateInfo{srcId=" + srcId + ", " + currentVersion + " -> " + newVersion + ", force=" + forceUpdate + '}';
    }
}
