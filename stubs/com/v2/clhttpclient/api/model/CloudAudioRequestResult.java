// Part of the stand-in for the cloud client (com.v2.clhttpclient): the answer to storing a voice
// of a device in the cloud (IDeviceData.voiceUpload): code 0 and the stored file's id.
package com.v2.clhttpclient.api.model;

public class CloudAudioRequestResult {
    public int code;
    public Data data;

    public static class Data {
        public long fileId;
    }

    public int getCode() { return code; }

    public Data getData() { return data; }
}
