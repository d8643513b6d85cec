// Stand-in for the Facebook SDK: the access token of the local sign-in (user id derived from the
// device id); gson of it gives {"token":...,"userId":...}.
package com.facebook;

public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    // The local sign-in does not expire; logOut clears it.
    public boolean isExpired() {
        return false;
    }
}
