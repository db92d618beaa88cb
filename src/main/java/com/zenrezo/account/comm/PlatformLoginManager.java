/*
 * Routes third-party sign-in through one shared instance that wraps a Facebook client and a Google
 * client. init must run first with the hosting Activity, because the login and logout methods use
 * the clients directly. A login result comes back through the client's callback, is logged, and is
 * passed unchanged to the caller's callback. thirdLogout and resetThirdLoginStatus read the last
 * login type stored by UserManager to decide which client to sign out. onActivityResult hands
 * every activity result to both clients.
 */
package com.zenrezo.account.comm;

import android.app.Activity;
import android.content.Intent;

import com.zenrezo.account.entity.PlatformCategory;
import com.zenrezo.account.plugins.FacebookLoginImpl;
import com.zenrezo.account.plugins.GoogleLoginImpl;
import com.zenrezo.ssdk.tools.LogUtil;

public class PlatformLoginManager {

    /**
     * Both clients stay null until init runs; only some methods below check for that.
     */
    private FacebookLoginImpl facebookLogin;
    private GoogleLoginImpl googleLogin;

    private Activity activity;

    /**
     * Holder idiom: the JVM creates sInstance once, when getInstance first loads this class.
     */
    private static final class SingleTonHelper{
        private static final PlatformLoginManager sInstance = new PlatformLoginManager();
    }

    public static PlatformLoginManager getInstance(){
        return SingleTonHelper.sInstance;
    }

    /**
     * Both clients get the same Activity, and init must come before any login call. Calling init
     * again replaces the clients with whatever client() returns.
     */
    public void init(Activity act){
        this.activity = act;
        this.facebookLogin = FacebookLoginImpl.client();
        this.googleLogin = GoogleLoginImpl.client();
        facebookLogin.init(activity);
        googleLogin.init(activity);
    }

    /**
     * isBind goes to the client as given. The caller's callback receives the bindAction, code and
     * msg that the client reports.
     */
    public void loginWithFacebook(boolean isBind, final IFacebookLoginCallback callback){
        facebookLogin.facebookLogin(isBind, new FacebookLoginImpl.FacebookLoginCallback() {
            @Override
            public void loginFinish(boolean bindAction, int code, String msg) {
                LogUtil.log("facebook 登陆结果 code=" + code + " msg:" + msg);
                callback.complete(bindAction, code, msg);
            }
        });
    }

    public void loginWithGoogle(boolean isBind, final IGoogleLoginCallback callback){
        googleLogin.googleLogin(isBind, new GoogleLoginImpl.GoogleLoginCallback() {
            @Override
            public void loginFinished(boolean bindAction, int code, String msg) {
                LogUtil.log("google 登陆结果 code=" + code + " msg:" + msg);
                callback.complete(bindAction, code, msg);
            }
        });
    }

    /**
     * Signs out only the client that matches the stored last login type. For VISITOR, which is
     * also what an unknown stored value reads back as, neither client is signed out.
     */
    public void thirdLogout(){
        PlatformCategory category = UserManager.manager().lastLoginType();
        if (category == PlatformCategory.Facebook){
            facebookLogin.logout();
        }else if (category == PlatformCategory.Google){
            googleLogin.logout();
        }
    }

    /**
     * Signs out the clients that were not used last. For example, if the last type is Facebook,
     * only Google is signed out and the Facebook session is kept; if it is VISITOR, both are
     * signed out.
     */
    public void resetThirdLoginStatus(){
        PlatformCategory category = UserManager.manager().lastLoginType();
        if (category == PlatformCategory.Facebook){
            if (googleLogin != null){
                googleLogin.logout();
            }
        }else if (category == PlatformCategory.Google){
            if (facebookLogin != null){
                facebookLogin.logout();
            }
        }else if (category == PlatformCategory.VISITOR){
            if (googleLogin != null){
                googleLogin.logout();
            }

            if (facebookLogin != null){
                facebookLogin.logout();
            }
        }
    }

    /**
     * Both clients receive every result. The null checks mean this call does nothing before init.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (googleLogin != null){
            googleLogin.onActivityResult(requestCode, resultCode, data);
        }
        if (facebookLogin != null){
            facebookLogin.onFacebookActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only the Facebook client has a teardown hook here.
     */
    public void onDestroy(){
        if (facebookLogin != null){
            facebookLogin.onFacebookDestory();
        }
    }

    /**
     * Both callback interfaces have the same shape, so the two login paths report results the same
     * way.
     */
    public interface IFacebookLoginCallback { void complete(boolean bindAction, int code, String msg); }

    public interface IGoogleLoginCallback { void complete(boolean bindAction,int code,String msg); }

}
