// Stand-in for the cloud API client's model (com.v2.clhttpclient.api.model), which no registry
// serves: the answer of a business account's request (reset, sign-out).
package com.v2.clhttpclient.api.model;

public class SMBRequestResult {
    public int code;
    public String message;

    public int getCode() { return code; }
}
