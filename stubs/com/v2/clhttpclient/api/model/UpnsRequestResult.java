// Stand-in for the cloud API client's model (com.v2.clhttpclient.api.model), which no registry
// serves: the answer of a push subscription change (code 0: done).
package com.v2.clhttpclient.api.model;

public class UpnsRequestResult {
    public int code;
    public String message;

    public int getCode() { return code; }
}
