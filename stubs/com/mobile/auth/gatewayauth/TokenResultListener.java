// Stand-in for the phone-number sign-in SDK (com.mobile.auth.gatewayauth), which no registry serves:
// the listener of the sign-in page's events, each a JSON object with "code", "msg" and "token".
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String json);

    void onTokenFailed(String json);
}
