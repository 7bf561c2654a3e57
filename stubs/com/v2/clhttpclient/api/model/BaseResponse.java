// Stand-in for the cloud API client's plain answer (com.v2.clhttpclient.api.model.BaseResponse):
// the code of the answer (ApiProxy.OK or an error code) and its message.
package com.v2.clhttpclient.api.model;

public class BaseResponse {
    public int code;
    public String message;

    public BaseResponse() {
    }

    public BaseResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
}
