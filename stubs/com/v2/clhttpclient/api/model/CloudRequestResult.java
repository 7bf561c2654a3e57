// Stand-in for the cloud API client's model (com.v2.clhttpclient.api.model), which no registry
// serves: the answer of a request that returns only a code (and sometimes data).
package com.v2.clhttpclient.api.model;

public class CloudRequestResult {
    public int code;
    public String message;
    public Object data;

    public CloudRequestResult() {
    }

    public CloudRequestResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public Object getData() { return data; }
}
