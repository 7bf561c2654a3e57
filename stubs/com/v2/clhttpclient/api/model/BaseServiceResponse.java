// Stand-in for the cloud API client's service answer: code 200 is success, message the server's
// text, data the answer.
package com.v2.clhttpclient.api.model;

public class BaseServiceResponse<T> {
    public int code;
    public String message;
    public T data;

    public BaseServiceResponse() {
    }

    public BaseServiceResponse(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public T getData() { return data; }

    @Override
    public String toString() {
        return "BaseServiceResponse{code=" + code + ", message=" + message + ", data=" + data + '}';
    }
}
