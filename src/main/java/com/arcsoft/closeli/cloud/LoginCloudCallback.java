package com.arcsoft.closeli.cloud;

import com.v2.clhttpclient.api.model.AccountInfo;

/** The answer of a sign-in: 0 or the cloud's error code, and the account it signed in (or null). */
public interface LoginCloudCallback {
    void onLoginCloudCompleted(int result, AccountInfo accountInfo);
}
