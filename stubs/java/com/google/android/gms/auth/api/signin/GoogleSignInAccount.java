package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for a signed-in Google account: its id and the ID token the sign-in screen gave, valid
 * for an hour.
 */
public class GoogleSignInAccount {

    private final String id;
    private final String idToken;
    final long expires;

    GoogleSignInAccount(String id, String idToken, long expires) {
        this.id = id;
        this.idToken = idToken;
        this.expires = expires;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
