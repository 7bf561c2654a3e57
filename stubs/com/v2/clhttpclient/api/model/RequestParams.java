// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the common parameters of a request, here whether it is signed (the stand-in has no signing secret
// and checks the account's token alone).
package com.v2.clhttpclient.api.model;

public class RequestParams {
    public final boolean signed;

    private RequestParams(boolean signed) {
        this.signed = signed;
    }

    public static RequestParams build(boolean signed) {
        return new RequestParams(signed);
    }
}
