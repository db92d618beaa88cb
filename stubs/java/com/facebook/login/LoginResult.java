/*
 * Holds no granted or denied permissions, unlike Facebook's.
 */
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in: the token of a finished Facebook login.
 */
public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "LoginResult{user=" + accessToken.getUserId() + ", permissions=" + accessToken.getPermissions() + "}";
    }
}
