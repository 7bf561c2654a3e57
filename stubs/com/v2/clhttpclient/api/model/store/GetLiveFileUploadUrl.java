// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// where to upload a file: the address to PUT its bytes to and the path it is stored under.
package com.v2.clhttpclient.api.model.store;

public class GetLiveFileUploadUrl {
    public String code;
    public String msg;
    public Data data;

    public Data getData() { return data; }

    public static class Data {
        public String url;
        public String path;
        public long expireTime;

        public String getUrl() { return url; }
        public String getPath() { return path; }
    }
}
