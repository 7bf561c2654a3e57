// Stand-in for the cloud API client's answer of getSharedCameraToken: code 0 with the token that
// gives the signed-in account access to a camera shared with it.
package com.v2.clhttpclient.api.model;

public class ShareIdToTokenResult {
    public int code;
    public String token;

    public int getCode() { return code; }
    public String getToken() { return token; }
}
