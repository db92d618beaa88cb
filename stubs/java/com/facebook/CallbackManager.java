package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.HashSet;

/**
 * Stand-in for Facebook's callback manager: it reads the login screen's result (extras "id" and
 * "token" for the player's account) and tells the registered callback.
 */
public class CallbackManager {

    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE) {
            return false;
        }
        if (callback == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("id") != null) {
            // The token always gets a fixed sixty-day life from now and the permissions
            // LoginManager asked for, not the expiry and permissions the server granted.
            AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("id"),
                    new HashSet<>(LoginManager.getInstance().permissions()), System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else {
            callback.onError(new FacebookException("login failed: result " + resultCode));
        }
        return true;
    }
}
