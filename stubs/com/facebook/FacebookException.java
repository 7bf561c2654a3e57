// Stand-in for the Facebook SDK (com.facebook), whose served package does not run here (it needs
// an app id, the Facebook app or its web sign-in, and the Graph API).
// An error of the SDK.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
