// Stand-in for com.facebook.AccessToken (Facebook Android SDK): the token of a Facebook login, its
// user id and, standing in for Facebook's Graph server, that user's profile fields (what the
// Graph "me" request answers).
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    private final String token;
    private final String userId;
    private final JSONObject profile;

    public AccessToken(String token, String userId, JSONObject profile) {
        this.token = token;
        this.userId = userId;
        this.profile = profile != null ? profile : new JSONObject();
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    JSONObject getProfile() {
        return profile;
    }
}
