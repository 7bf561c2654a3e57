// Stand-in for the Facebook SDK (com.facebook), whose served package does not run here (it needs
// an app id, the Facebook app or its web sign-in, and the Graph API).
// The answer of a sign-in.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
