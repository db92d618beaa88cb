/*
 * Runs Google Sign-In through one lazily created instance. init reads a server client ID from a
 * string resource, builds the sign-in client, and fetches the advertising ID on a background
 * thread. googleLogin stores its bind flag and callback in fields, then either reports a cached
 * unexpired account at once or starts the sign-in activity. The host must forward
 * onActivityResult, which turns the returned intent into success, cancel or failure. Because the
 * flag and callback are held in fields, only the most recent googleLogin call receives a result.
 */
package com.zenrezo.account.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.zenrezo.account.entity.PlatformCategory;
import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.account.utils.ResourceUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginImpl {

    /**
     * onActivityResult ignores every other request code, so this value must not clash with other
     * request codes the host activity uses.
     */
    private static final int LOGIN_REQUEST_CODE = 10001;
    public static final int GOOGLE_REQUEST_SUCCESS = 4096;
    public static final int GOOGLE_REQUEST_FAILED = 4097;
    public static final int GOOGLE_REQUEST_CANCEL = 4098;
    private static GoogleLoginImpl instance;
    //Google Sign Client
    private GoogleSignInClient mSignClient = null;
    /**
     * Carries the bind flag from googleLogin to the later onActivityResult, since the result
     * arrives in a separate call.
     */
    private boolean isBindAction = false;

    private GoogleLoginImpl() {
    }

    public static GoogleLoginImpl client() {
        return SingleTon.instance;
    }

    private static final class SingleTon {
        private static final GoogleLoginImpl instance = new GoogleLoginImpl();
    }

    private Activity activity;
    /**
     * Volatile because it is written on the AsyncTask thread and read from other threads. It keeps
     * its initial value if Play services are unavailable or the lookup fails.
     */
    private volatile String googleAdverstingID = "";

    /**
     * Must run before googleLogin or logout, because those use mSignClient, which is created here.
     */
    public void init(Activity activity) {
        this.activity = activity;
        initGoogle();
    }

    private void initGoogle() {
        // Replaces the field initialiser's value with the string resource looked up by name
        // through ResourceUtil.
        server_client_token = activity.getResources().getString(ResourceUtil.getStringId(activity, "avl_google_login_server_token"));
        // The same client ID is used for both the ID token and the server auth code.
        // createLoginInfo later reads the ID token and account ID.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestIdToken(server_client_token)
                .requestServerAuthCode(server_client_token)
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                .build();
        mSignClient = GoogleSignIn.getClient(activity, signInOptions);
        initGoogleAdvertingID();
    }

    private void initGoogleAdvertingID() {
        // getAdvertisingIdInfo is a blocking call that must not run on the main thread, so it runs
        // through AsyncTask's background executor.
        AsyncTask.execute(new Runnable() {
            public void run() {
                try {
                    int code = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(activity);
                    // A result of 0 (ConnectionResult.SUCCESS) means Play services are usable; any
                    // other code stops the lookup.
                    if (code != 0) {
                        LogUtil.log("谷歌服务不可用 ....没有安装Google框架或者框架不全");
                        return;
                    }
                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                        googleAdverstingID = adInfo.getId();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Returns whatever the background fetch has stored so far, so a call made right after init may
     * get the initial value.
     */
    public String getGoogleAdvertiseID() {
        return googleAdverstingID;
    }

    private String server_client_token = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

    /**
     * Set by googleLogin and read by onActivityResult and handleGoogleLoginResult.
     */
    private GoogleLoginCallback mLoginCallback = null;

    /**
     * check login status
     */
    private GoogleSignInAccount checkLoginStatus() {
        // Returns null when no account is signed in on this device.
        return GoogleSignIn.getLastSignedInAccount(activity);
    }

    /**
     * login with google
     */
    public void googleLogin(final boolean isBindAction, final GoogleLoginCallback callback) {
        this.isBindAction = isBindAction;
        mLoginCallback = callback;

        GoogleSignInAccount account = checkLoginStatus();
        // A cached, unexpired account is reported synchronously and skips the sign-in screen.
        if (account != null && !account.isExpired()) {
            LogUtil.log("token没有过期...");
            mLoginCallback.loginFinished(isBindAction, GOOGLE_REQUEST_SUCCESS, createLoginInfo(account));
            return;
        }
        Intent mLoginIntent = mSignClient.getSignInIntent();
        // The result comes back to the host activity, which must call onActivityResult here for
        // the callback to fire.
        activity.startActivityForResult(mLoginIntent, LOGIN_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOGIN_REQUEST_CODE) {
            LogUtil.log("google login onActivityresult..");
            // With no stored callback (googleLogin never called), the result is dropped.
            if (mLoginCallback==null){
                return;
            }
            // A null intent is reported as failure with the message "data is null".
            if (data == null) {
                mLoginCallback.loginFinished(isBindAction, GOOGLE_REQUEST_FAILED, "data is null");
            } else {
                handleGoogleLoginResult(data);
            }
        }
    }

    private void handleGoogleLoginResult(Intent data) {
        // getResult(ApiException.class) returns the account or rethrows the sign-in failure as
        // ApiException.
        Task<GoogleSignInAccount> googleAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = googleAccountTask.getResult(ApiException.class);
            mLoginCallback.loginFinished(isBindAction, GOOGLE_REQUEST_SUCCESS, createLoginInfo(account));
        } catch (ApiException e) {
            LogUtil.log("google login failed e:" + e.getStatusCode() + " msg:" + e.getMessage());
            // Status 12501 maps to GOOGLE_REQUEST_CANCEL and any other status to
            // GOOGLE_REQUEST_FAILED. For example, status 7 gives FAILED with info "google login
            // failed e:7 msg:<message>".
            if (e.getStatusCode() == 12501) {
                //user cancel
                mLoginCallback.loginFinished(isBindAction, GOOGLE_REQUEST_CANCEL, "google login failed e:" + e.getStatusCode() + " msg:" + e.getMessage());
                return;
            } else {
                mLoginCallback.loginFinished(isBindAction, GOOGLE_REQUEST_FAILED, "google login failed e:" + e.getStatusCode() + " msg:" + e.getMessage());
            }
        }
    }

    /**
     * Sends the ID token, not the server auth code, as access_token. platform_version is "V1_"
     * here but "1.0" in the Facebook payload.
     */
    private String createLoginInfo(GoogleSignInAccount account) {
        String token = account.getIdToken();
        String openID = account.getId();
        JSONObject verifyInfo = new JSONObject();
        try {
            verifyInfo.put("access_token", token);
            verifyInfo.put("platform_uid", openID);
            verifyInfo.put("platform_version", "V1_");
            verifyInfo.put("oauth_type", PlatformCategory.Google.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.log("google verify info created, uid:" + openID);
        return verifyInfo.toString();
    }

    public void logout() {
        // Sign-out is asynchronous. The listener is tied to the activity's lifecycle and only
        // logs; nothing is reported back to the caller.
        mSignClient.signOut()
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        LogUtil.log("logout...success");
                    }
                });
    }

    /**
     * result is one of the GOOGLE_REQUEST_* codes. info is the JSON payload on success, otherwise
     * a message.
     */
    public interface GoogleLoginCallback {
        void loginFinished(boolean isBindAction, int result, String info);
    }

    public interface GoogleLogoutCallback {
        void success();

        void failed(String msg);
    }


}
