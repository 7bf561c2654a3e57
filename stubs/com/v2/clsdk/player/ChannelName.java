// Part of the stand-in for the device SDK (com.v2.clsdk), which no registry serves: the streams of
// a multi-lens device by name (the single stream, the gun-ball stream and the gun lenses 3 to 5);
// the cloud keeps the recordings of each in its own bucket.
package com.v2.clsdk.player;

public enum ChannelName {
    CHANNELNAME_NULL,
    CHANNELNAME_GUNBALL,
    CHANNELNAME_GUN33,
    CHANNELNAME_GUN44,
    CHANNELNAME_GUN55
}
