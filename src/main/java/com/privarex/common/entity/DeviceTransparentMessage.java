package com.privarex.common.entity;

/** A message a device passes through the cloud's web socket unchanged, as its JSON reads. */
public class DeviceTransparentMessage {
    public String deviceId;
    public MsgContent msgContent;

    public String getDeviceId() { return deviceId; }
    public MsgContent getMsgContent() { return msgContent; }

    /** The device's request code and sub-code. */
    public static class MsgContent {
        public int request;
        public int subRequest;

        public int getRequest() { return request; }
        public int getSubRequest() { return subRequest; }
    }

    @Override
    public String toString() {
        return "DeviceTransparentMessage{deviceId=" + deviceId + ", request="
                + (msgContent == null ? null : msgContent.request) + ", subRequest="
                + (msgContent == null ? null : msgContent.subRequest) + '}';
    }
}
