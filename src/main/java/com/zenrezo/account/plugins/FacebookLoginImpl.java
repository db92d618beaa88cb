/*
 * Runs the Facebook SDK login flow through one lazily created instance. Callers call init with an
 * Activity, then facebookLogin: a current, unexpired access token is reported as success at once,
 * otherwise a FacebookCallback is registered on the shared CallbackManager and the login screen is
 * launched. The host activity must pass its activity results to onFacebookActivityResult so the
 * CallbackManager can deliver the outcome, and call onFacebookDestory to unregister. Success sends
 * a JSON string to the caller, cancel sends an empty string, and an error sends the exception
 * text.
 */
package com.zenrezo.account.plugins;

import android.app.Activity;
import android.content.Intent;

import com.zenrezo.account.entity.PlatformCategory;
import com.zenrezo.ssdk.tools.LogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginImpl {
    private static FacebookLoginImpl instance;
    /**
     * Set by init and used as the host for logInWithReadPermissions, so init must run before a
     * login that needs the UI.
     */
    private Activity activity;

    /**
     * Shared by the callback registration in facebookLogin and the result forwarding in
     * onFacebookActivityResult; both must use this same manager for a result to reach the
     * callback.
     */
    private CallbackManager mCallbackManager = null;
    /**
     * Result codes passed to loginFinish. They have the same values as GoogleLoginImpl's
     * 4096/4097/4098, so callers can handle both platforms with one set of checks.
     */
    public static final int FB_REQUEST_SUCCESS = 4096;
    public static final int FB_REQUEST_FAILED = 4097;
    public static final int FB_REQUEST_CANCEL = 4098;
    private static final String PERMISSION = "public_profile";

    /**
     * Runs once, when SingleTon is first touched. It creates the callback manager and sets the
     * SDK's debug, app-event and advertiser-ID flags.
     */
    private FacebookLoginImpl() {
        mCallbackManager = CallbackManager.Factory.create();
        FacebookSdk.setIsDebugEnabled(false);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
    }

    /**
     * Holder idiom: the JVM initialises SingleTon on first access, which gives lazy, thread-safe
     * creation without locking.
     */
    public static FacebookLoginImpl client() {
        return SingleTon.instance;
    }

    private static final class SingleTon {
        private static final FacebookLoginImpl instance = new FacebookLoginImpl();
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    //Facebook login
    public void facebookLogin(final boolean bindAction, final FacebookLoginCallback callback) {
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With a valid cached token no UI is shown and the callback runs synchronously, before
        // facebookLogin returns.
        if (accessToken != null && !accessToken.isExpired()) {
            callback.loginFinish(bindAction, FB_REQUEST_SUCCESS, createLoginInfo(accessToken));
            return;
        }
        // 登录结果的回调
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogUtil.log("facebook login result:" + loginResult.toString());

                AccessToken accessToken = loginResult.getAccessToken();
                callback.loginFinish(bindAction, FB_REQUEST_SUCCESS, createLoginInfo(accessToken));
            }

            @Override
            public void onCancel() {
                LogUtil.log("facebook cancel");
                callback.loginFinish(bindAction, FB_REQUEST_CANCEL, "");
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.log("onError  error:" + error.toString());
                callback.loginFinish(bindAction, FB_REQUEST_FAILED, error.toString());
            }
        });
        //发起网页授权请求
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(PERMISSION));
    }

    /**
     * Example result: {"access_token":<token>,"platform_uid":<user
     * id>,"platform_version":"1.0","oauth_type":<Facebook value>}. If a put throws, the object
     * built so far is still returned.
     */
    private String createLoginInfo(AccessToken accessToken) {
        String access_token = accessToken.getToken();
        String openID = accessToken.getUserId();
        JSONObject verifyInfo = new JSONObject();
        try {
            verifyInfo.put("access_token", access_token);
            verifyInfo.put("platform_uid", openID);
            verifyInfo.put("platform_version", "1.0");
            verifyInfo.put("oauth_type", PlatformCategory.Facebook.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.log("facebook verify login info created, uid:" + openID);
        return verifyInfo.toString();
    }

    public void logout() {
        // Clears the SDK's current token, so the next facebookLogin goes through the login UI
        // again.
        LoginManager.getInstance().logOut();
    }

    /**
     * Must be called from the host's onActivityResult with its arguments unchanged. It does
     * nothing if no manager exists.
     */
    public void onFacebookActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
            LogUtil.log("onFacebookActivityResult...");
        }
    }

    /**
     * Only unregisters the callback and keeps the manager, so a later facebookLogin registers
     * again on the same manager.
     */
    public void onFacebookDestory() {
        if (mCallbackManager != null) {
            LoginManager.getInstance().unregisterCallback(mCallbackManager);
        }
    }

    private boolean hasPublishPermission(){
        return AccessToken.isCurrentAccessTokenActive() && AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions");
    }

    /**
     * bindAction is the caller's flag passed back unchanged, and result is one of the FB_REQUEST_*
     * codes.
     */
    public interface FacebookLoginCallback {
        void loginFinish(boolean bindAction, int result, String info);
    }

    public interface FacebookShareResultCallback {
        void shareSuccess();

        void shareFailed(String msg);
    }
}
