// Stand-in for the cloud API client's model (com.v2.clhttpclient.api.model), which no registry
// serves: the answer of a sign-in (code 0 on success, then the account's token and ids).
package com.v2.clhttpclient.api.model;

public class CloudLoginResult {
    public int code;
    public String message;
    public String account;
    public String token;
    public String shortToken;
    public String unifiedId;
    public long uid;
    public int status;
    public String phoneNumber;
    public String email;
    public String clientId;
    /** As a React Native page hands the answer on: the phone number, user name and error texts. */
    public String mobile;
    public String username;
    public String description;
    public String error;

    public int getCode() { return code; }
    public String getToken() { return token; }
    public String getUnifiedId() { return unifiedId; }

    @Override
    public String toString() {
        return "CloudLoginResult{code=" + code + ", account=" + account + '}';
    }
}
