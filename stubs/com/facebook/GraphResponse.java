// Stand-in for the Facebook SDK (com.facebook), whose served package does not run here (it needs
// an app id, the Facebook app or its web sign-in, and the Graph API).
// The answer of a Graph API request.
package com.facebook;

public final class GraphResponse {
    private final FacebookRequestError error;

    GraphResponse(FacebookException error) {
        this.error = new FacebookRequestError(error);
    }

    public FacebookRequestError getError() {
        return error;
    }
}
