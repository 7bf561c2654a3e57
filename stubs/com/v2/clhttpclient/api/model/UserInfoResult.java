// Stand-in for the cloud API client's answer to sending the user's set-up info: failflag 0 and the
// register code of a set-up QR code in data, or the error code.
package com.v2.clhttpclient.api.model;

public class UserInfoResult {
    public int failflag;
    public String data;

    public int getFailflag() { return failflag; }
    public String getData() { return data; }
}
