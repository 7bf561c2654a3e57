// Stand-in for the device SDK's answer of a camera to its sign-in over the hot spot (not served
// by any registry): code 0 and the session key key3 when the account and password match.
package com.v2.clsdk.apdevice.model;

public class CLXApVerifyResult {
    public int code;
    public String key3;

    @Override
    public String toString() {
        return "CLXApVerifyResult{code=" + code + "}";
    }
}
