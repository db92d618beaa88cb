package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In (Google's sign-in service is not rebuilt, see the README). The
 * sign-in intent opens a screen outside the app; its result carries the account the player
 * picked (extras "id" and "token"), or nothing when the player cancelled (status 12501). The last
 * account is kept in the app's preferences until sign-out.
 */
public final class GoogleSignIn {

    static final int CANCELED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity.getApplicationContext(), options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences store = store(context);
        String id = store.getString("id", null);
        return id == null ? null : new GoogleSignInAccount(id, store.getString("id_token", null), store.getLong("expires", 0));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null) {
            return Task.failed(new ApiException(CANCELED, "sign-in cancelled"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id, data.getStringExtra("token"), System.currentTimeMillis() + 3600 * 1000L);
        store(ActivityThread.currentApplication()).edit().putString("id", id).putString("id_token", account.getIdToken())
                .putLong("expires", account.expires).apply();
        return Task.done(account);
    }

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
