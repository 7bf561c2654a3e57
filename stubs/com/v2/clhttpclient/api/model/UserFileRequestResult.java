// Part of the stand-in for the cloud client (com.v2.clhttpclient): the answer to storing a file of
// the account (a PTZ preset's picture): code 0 and the file's id and owner when it was stored.
package com.v2.clhttpclient.api.model;

public class UserFileRequestResult {
    public int code;
    public Data data;

    public static class Data {
        public long fileId;
        public String uid;
    }

    public int getCode() { return code; }

    public Data getData() { return data; }
}
