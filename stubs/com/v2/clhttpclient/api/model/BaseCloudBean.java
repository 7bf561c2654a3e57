// Stand-in for the cloud API client's answer about the base cloud of a device (the free basic
// cloud recording): whether the device may have it, has activated it and has it open, and how many
// seconds of an event's recording it plays.
package com.v2.clhttpclient.api.model;

public class BaseCloudBean {
    public boolean allowed;
    public boolean activated;
    public boolean opened;
    public int playbackDuration;
}
