// Stand-in for the Facebook SDK (com.facebook), whose served package does not run here (it needs
// an app id, the Facebook app or its web sign-in, and the Graph API).
// The token of the signed-in Facebook user; there is none until a sign-in succeeds, which
// cannot happen here, or one that an earlier run kept is set.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final long expires;
    private final long dataAccessExpires;

    public AccessToken(String token, String userId, long expires, long dataAccessExpires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
        this.dataAccessExpires = dataAccessExpires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    public boolean isDataAccessExpired() {
        return System.currentTimeMillis() >= dataAccessExpires;
    }
}
