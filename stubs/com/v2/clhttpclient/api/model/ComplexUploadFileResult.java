// Part of the stand-in for the cloud client (com.v2.clhttpclient): the answer to uploading a file
// of the account to the file storage service (Privarex.uploadFile): code 0 and the file's id.
package com.v2.clhttpclient.api.model;

public class ComplexUploadFileResult {
    public int code;
    public Data data;

    public static class Data {
        public String fileId;
    }

    public int getCode() { return code; }

    public Data getData() { return data; }
}
