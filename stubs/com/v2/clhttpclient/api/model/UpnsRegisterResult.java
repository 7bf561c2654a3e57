// Stand-in for the cloud API client's model (com.v2.clhttpclient.api.model), which no registry
// serves: the answer of a push registration (code 0: this phone's push token is registered).
package com.v2.clhttpclient.api.model;

public class UpnsRegisterResult {
    public int code;
    public String message;

    public int getCode() { return code; }
}
