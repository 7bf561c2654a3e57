// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the answer of deleteUserByUnifiedId (code 0: the account is gone).
package com.v2.clhttpclient.api.model;

public class CloudDeleteUserResult {
    public int code;
    public String message;

    public CloudDeleteUserResult() {
    }

    public CloudDeleteUserResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
}
