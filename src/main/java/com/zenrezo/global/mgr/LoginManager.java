/*
 * Singleton that wraps the Facebook and Google sign-in clients. init must be called with an
 * activity before the login or logout methods, because those use the clients init creates. The
 * login methods log each provider result and pass bindAction, code and value through to the
 * caller's callback. logout signs out of the provider recorded as the last login type and then
 * clears UserManager. Activity results go to both clients, and destroy goes to the Facebook
 * client. Before init, these forwarding calls do nothing, because the clients are still null.
 */
package com.zenrezo.global.mgr;

import android.app.Activity;
import android.content.Intent;

import com.zenrezo.account.plugins.FacebookLoginImpl;
import com.zenrezo.account.plugins.GoogleLoginImpl;
import com.zenrezo.global.store.LoginType;
import com.zenrezo.global.store.UserManager;
import com.zenrezo.ssdk.tools.LogUtil;

public class LoginManager {

    private Activity activity;
    private FacebookLoginImpl facebookLogin;
    private GoogleLoginImpl googleLogin;

    private static final class SingleTonHelper {
        private static final LoginManager sInstance = new LoginManager();
    }

    public static LoginManager getInstance() {
        return SingleTonHelper.sInstance;
    }

    public void init(Activity act) {
        activity = act;
        facebookLogin = FacebookLoginImpl.client();
        googleLogin = GoogleLoginImpl.client();
        facebookLogin.init(act);
        googleLogin.init(act);
    }

    /**
     * bindAction is passed to the provider and echoed back in the callback, so the caller can tell
     * binding apart from plain login.
     */
    public void loginWithFacebook(boolean bindAction, final IFacebookLoginCallback callback) {
        this.facebookLogin.facebookLogin(bindAction, new FacebookLoginImpl.FacebookLoginCallback() {
            @Override
            public void loginFinish(boolean bindAction, int code, String value) {
                LogUtil.log("facebook 登陆结果 code=" + code + " msg:" + value);
                callback.complete(bindAction, code, value);
            }
        });
    }

    public void loginWithGoogle(boolean bindAction, final IGoogleLoginCallback callback) {
        this.googleLogin.googleLogin(bindAction, new GoogleLoginImpl.GoogleLoginCallback() {
            @Override
            public void loginFinished(boolean bindAction, int code, String value) {
                LogUtil.log("google 登陆结果 code=" + code + " msg:" + value);
                callback.complete(bindAction, code, value);
            }
        });
    }

    public void logout() {
        // The provider is chosen from the last stored login type: Facebook or Google sign out of
        // their client, any other type only clears the stored user.
        LoginType type = UserManager.manager().lastLoginType();
        if (type == LoginType.Facebook) {
            // facebook logout
            this.facebookLogin.logout();
        } else if (type == LoginType.Google) {
            // logout google
            this.googleLogin.logout();
        }
        // The stored user is cleared after the provider sign-out, whichever branch ran.
        UserManager.manager().logout();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both clients receive every result regardless of requestCode.
        if (this.googleLogin != null) {
            this.googleLogin.onActivityResult(requestCode, resultCode, data);
        }
        if (this.facebookLogin != null) {
            this.facebookLogin.onFacebookActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only the Facebook client is torn down here; the Google client has no destroy call.
     */
    public void onDestroy() {
        if (this.facebookLogin != null) {
            this.facebookLogin.onFacebookDestory();
        }
    }

    //////////////// callback interface
    public interface IFacebookLoginCallback {
        /**
         * Both callback interfaces share the same signature, which carries the bind flag, a result
         * code and a value string.
         */
        void complete(boolean bindAction, int code, String value);
    }

    public interface IGoogleLoginCallback {
        void complete(boolean bindAction, int code, String value);
    }
}
