// Stand-in for the phone-number sign-in SDK (com.mobile.auth.gatewayauth), which no registry serves:
// the answer of preparing the sign-in page ahead of time.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String token);

    void onTokenFailed(String from, String error);
}
