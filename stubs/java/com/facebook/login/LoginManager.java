package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Facebook's login manager (Facebook's sign-in service is not rebuilt, see the
 * README): the login opens a screen outside the app for a result, which the registered callback
 * manager reads.
 */
public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();
    private Collection<String> permissions = new ArrayList<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setCallback(callback);
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        callbackManager.setCallback(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        this.permissions = permissions;
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The permissions the last login asked for. */
    public Collection<String> permissions() {
        return permissions;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
