// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// an answer of the store service whose data is one string (an id, a path).
package com.v2.clhttpclient.api.model.store;

public class CommonStringDataResult {
    public String code;
    public String msg;
    public String data;

    public CommonStringDataResult() {
    }

    public CommonStringDataResult(String code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public String getData() { return data; }
}
