// Stand-in for the cloud API client's plain request result: failflag 0 is success, anything else
// the server's error code; requestURL names the request, data carries its answer when it has one.
package com.v2.clhttpclient.api.model;

public class EsdRequestResult {
    public int failflag;
    public int code;
    public String data;
    public String requestURL = "";

    public EsdRequestResult() {
    }

    public EsdRequestResult(int failflag, String requestURL, String data) {
        this.failflag = failflag;
        this.code = failflag;
        this.requestURL = requestURL;
        this.data = data;
    }

    public int getFailflag() { return failflag; }
    public String getData() { return data; }
    public String getRequestURL() { return requestURL; }

    @Override
    public String toString() {
        return "EsdRequestResult{failflag=" + failflag + ", requestURL=" + requestURL + ", data=" + data + '}';
    }
}
