package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for a Facebook access token: the token the login screen gave, its user id and
 * permissions, valid for sixty days. The current one is kept in the app's preferences until
 * logout.
 */
public final class AccessToken {

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final long expires;

    public AccessToken(String token, String userId, Set<String> permissions, long expires) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(permissions);
        this.expires = expires;
    }

    /**
     * The token is rebuilt from preferences on every call, so each call gives a new object,
     * whereas the Facebook SDK returns its cached current token.
     */
    public static AccessToken getCurrentAccessToken() {
        SharedPreferences store = store();
        String token = store.getString("token", null);
        return token == null ? null : new AccessToken(token, store.getString("user_id", null),
                new HashSet<>(Arrays.asList(store.getString("permissions", "").split(","))), store.getLong("expires", 0));
    }

    /**
     * This only writes the preferences, while the SDK also broadcasts the change to its token
     * trackers.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        if (token == null) {
            store().edit().clear().apply();
        } else {
            store().edit().putString("token", token.token).putString("user_id", token.userId)
                    .putString("permissions", String.join(",", token.permissions)).putLong("expires", token.expires).apply();
        }
    }

    public static boolean isCurrentAccessTokenActive() {
        AccessToken current = getCurrentAccessToken();
        return current != null && !current.isExpired();
    }

    private static SharedPreferences store() {
        return FacebookSdk.context().getSharedPreferences("facebook_access_token", Context.MODE_PRIVATE);
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
