// Stand-in for the Facebook SDK (com.facebook), whose served package does not run here (it needs
// an app id, the Facebook app or its web sign-in, and the Graph API).
// The error of a Graph API answer.
package com.facebook;

public final class FacebookRequestError {
    private final FacebookException exception;

    FacebookRequestError(FacebookException exception) {
        this.exception = exception;
    }

    public FacebookException getException() {
        return exception;
    }
}
