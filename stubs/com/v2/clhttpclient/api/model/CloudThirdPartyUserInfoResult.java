// Stand-in for the cloud API client's model (com.v2.clhttpclient.api.model), which no registry
// serves: whether a third-party sign-in is bound to the account.
package com.v2.clhttpclient.api.model;

public class CloudThirdPartyUserInfoResult {
    public int code;
    public Data data;

    public static class Data {
        /** 1 when bound. */
        public int bindingStatus;

        public int getBindingStatus() { return bindingStatus; }
    }

    public int getCode() { return code; }
    public Data getData() { return data; }
}
