// Stand-in for the cloud API client's device record, as the device list answers it: one bound
// device (or one channel of it) of the signed-in account, or shared with it.
package com.v2.clhttpclient.api.model;

public class DeviceInfo {
    public String deviceid;
    public String devicename;
    public String devicetype;
    public String did;
    /** -1 for the device itself, 0 and up for one channel of a multi-channel device. */
    public int channelno = -1;
    public String owner;
    public boolean online = true;
    /** The device's status setting as the cloud keeps it ("On", "OffByManual"...; null: none kept). */
    public String status;
    public boolean shared;
    public String shareid;
    public String macaddress;
    public String serialnumber;
    public String timezone;
    public String region;
    public boolean lowpower;
    public boolean merged;
    /** The device runs on a battery, and (a camera on a hub) tells the hub's battery level. */
    public boolean supportbattery;
    public boolean supportgethubbatterylevel;
    public long bindtime;
    /** The firmware the device runs, and the newest the cloud offers it (null: none newer). */
    public String firmwareversion;
    public String newfirmwareversion;
    public boolean forceupdate;
    /** The device recognises faces (its top faces show on its card). */
    public boolean facerecognition;
    /** The address of the latest picture that the device uploaded (null: none). */
    public String thumbnailurl;
    /** What the device can do: its pan and tilt (PtzFeatureUtils bits), two-way talk, an SD card. */
    public int ptzfeature;
    public boolean supportaudiotalk;
    public boolean supportfullduplextalk;
    public boolean supportsdcard;
    /** The video qualities it offers, "|"-separated ("SD|HD"), and the one it streams now. */
    public String videoqualitysupports;
    public String currentvideoquality;

    @Override
    public String toString() {
        return "DeviceInfo{deviceid=" + deviceid + ", devicename=" + devicename + ", devicetype=" + devicetype
                + ", channelno=" + channelno + ", owner=" + owner + ", shared=" + shared + '}';
    }
}
