/*
 * Single shared entry point for the account SDK. applicationOnCreate loads the asset
 * configuration, initializes UserManager and keeps the application context. initialize must then
 * be called with the host Activity, because login, logout, social, avalonPaymentCheck and the
 * error dialog all use that stored activity. login shows a loading dialog, asks the server for the
 * login platforms, saves them in PlatformController and opens the login screen. logout clears the
 * third-party and local sessions before calling back. The ILogin given to login is kept, exposed
 * through getILogin, and reused by the retry button of the error dialog.
 */
package com.zenrezo.account;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.zenrezo.account.callback.IInit;
import com.zenrezo.account.callback.ILogin;
import com.zenrezo.account.callback.ILogout;
import com.zenrezo.account.callback.IPaymentCheck;
import com.zenrezo.account.callback.ISwitchAccount;
import com.zenrezo.account.comm.APaymentEnvironment;
import com.zenrezo.account.comm.ConfigFileParse;
import com.zenrezo.account.comm.DialogProvider;
import com.zenrezo.account.comm.LoadingProvider;
import com.zenrezo.account.comm.PlatformController;
import com.zenrezo.account.comm.PlatformLoginManager;
import com.zenrezo.account.comm.SConst;
import com.zenrezo.account.comm.ToastProvider;
import com.zenrezo.account.comm.UserManager;
import com.zenrezo.account.net.AGAccountApi;
import com.zenrezo.account.net.IApiListener;
import com.zenrezo.account.ui.activities.AGAccountLoginActivity;
import com.zenrezo.account.ui.activities.AGAccountUserCenterActivity;
import com.zenrezo.account.ui.widget.AGCommonDialog;
import com.zenrezo.account.utils.CommonUtil;
import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.account.utils.ResourceUtil;
import com.facebook.FacebookSdk;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AGAccount {

    /**
     * Host Activity set by initialize and null until then, so every method here that shows UI or
     * starts an activity needs initialize to have run.
     */
    private Activity activity;

    private boolean initialized = false;
    private String appId;

    private ILogin iLogin;
    private ISwitchAccount iSwitchAccount;
    /**
     * Assigned at the end of applicationOnCreate; the JSON error path of login and the success
     * path of logout read it, so applicationOnCreate must run first.
     */
    public static Context applicationContext;

  public Activity mAct() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    public ILogin getILogin() {
        return iLogin;
    }

    public ISwitchAccount getISwitchAccount() {
        return iSwitchAccount;
    }

    public void setISwitchAccount(ISwitchAccount iSwitchAccount) {
        this.iSwitchAccount = iSwitchAccount;
    }

    /**
     * Holder-class idiom: the instance is built on the first call, and JVM class initialization
     * guarantees it is created once, even across threads.
     */
    public static AGAccount account() {
        return SingleTonHelper.sInstance;
    }

    private static class SingleTonHelper {
        private final static AGAccount sInstance = new AGAccount();
    }

    /**
     * Call from Application.onCreate, before initialize and any request: it parses the config
     * asset first, then sets up UserManager, and stores the application context last.
     */
    public static void applicationOnCreate(Application application) {
        ConfigFileParse.parse(application.getApplicationContext());
        UserManager.manager().init(application.getApplicationContext());
        applicationContext = application.getApplicationContext();
    }

    /**
     * A null iInit throws NullPointerException before anything is stored. Otherwise it stores the
     * activity and name, starts the protocol request, configures Facebook event logging, and then
     * calls iInit.initialize whatever the protocol result turns out to be.
     */
    public void initialize(final Activity activity, String appName, IInit iInit)
    {
        Objects.requireNonNull(iInit, "init callback is null");
        this.activity = activity;
        this.appId = appName;
        requestProtocol();
        setUpFacebookEvent();
        iInit.initialize();
    }

    private void setUpFacebookEvent()
    {
        FacebookSdk.setIsDebugEnabled(false);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
    }

    /**
     * On success the user_url and privacy_url values are copied into SConst.AGREEMENT and
     * SConst.PRIVACY; a failure leaves both unchanged.
     */
    private void requestProtocol() {

        AGAccountApi.protocol(new IApiListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                SConst.AGREEMENT = result.optString("user_url");
                SConst.PRIVACY = result.optString("privacy_url");
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    /**
     * iLogin is saved before the request so that a retry can reuse it. The expected result is
     * init_map.android_auth_type, holding an optional client_debug_mode boolean and an auth_type
     * string that PlatformController.save parses. If init_map, android_auth_type or auth_type is
     * absent, only the loading dialog is dismissed and no screen opens.
     */
    public void login(ILogin iLogin) {
        this.iLogin = iLogin;

        LoadingProvider.provider().show(activity);
        AGAccountApi.requestLoginPlatforms(new IApiListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result)
            {
                LoadingProvider.provider().dismiss();
                try {
                    if (result.has("init_map"))
                    {
                        JSONObject object = result.optJSONObject("init_map");
                        if (object.has("android_auth_type"))
                        {
                            JSONObject info = object.optJSONObject("android_auth_type");
                            if (info.has("client_debug_mode"))
                            {
                                // getBoolean throws JSONException for a value that is neither a
                                // boolean nor a boolean string, which leads to the catch below and
                                // the retry dialog.
                                LogUtil.debug = info.getBoolean("client_debug_mode");
                            }
                            if (info.has("auth_type"))
                            {
                                PlatformController.get().save(info.optString("auth_type"));
                                // The platforms are saved before this point; runOnUiThread starts
                                // the login activity on the activity's UI thread, whichever thread
                                // delivers the callback.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        launchLogin();
                                    }
                                });
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    final String msg = applicationContext.getString(ResourceUtil.getStringId(applicationContext, "avl_net_error"));
                    showErrorDialog(msg);
                }
            }

            @Override
            public void onFailed(int code, final String msg)
            {
                LoadingProvider.provider().dismiss();
                LogUtil.log("init error:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog(msg);
                    }
                });
            }
        });
    }

    /**
     * The cancel button (avl_net_exit) finishes the host activity. The ok button (avl_net_retry)
     * dismisses the dialog and repeats login with the stored callback. Both buttons ignore a tap
     * that CommonUtil.isQuickClick reports as a quick repeat, so a double tap on retry does not
     * start two logins.
     */
    private void showErrorDialog(String msg)
    {
        String cancel = activity.getString(ResourceUtil.getStringId(activity, "avl_net_exit"));
        String ok = activity.getString(ResourceUtil.getStringId(activity, "avl_net_retry"));
        DialogProvider.get().show(activity, msg, cancel, ok, new AGCommonDialog.ClickListener() {
            @Override
            public void cancel(Dialog dialog) {
                if (CommonUtil.isQuickClick())
                {
                    return;
                }
                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                }
                activity.finish();
            }

            @Override
            public void confirm(Dialog dialog) {
                if (CommonUtil.isQuickClick()) {
                    LogUtil.log("quick click");
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                login(iLogin);
                LogUtil.log("restart login...");
            }
        });
    }

    private void launchLogin()
    {
        Intent intent = new Intent();
        intent.setClass(activity, AGAccountLoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * On success the order is: hide loading, third-party logout, local UserManager logout, a toast
     * built from applicationContext, then iLogout.logout. On failure only iLogout.error receives
     * the server message. Both paths call iLogout, so it must be non-null.
     */
    public void logout(final ILogout iLogout)
    {
        LoadingProvider.provider().show(activity);
        AGAccountApi.logout(new IApiListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                LoadingProvider.provider().dismiss();
                PlatformLoginManager.getInstance().thirdLogout();
                UserManager.manager().logout();
                ToastProvider.get().showTip(applicationContext, applicationContext.getResources().getString(
                        ResourceUtil.getStringId(applicationContext, "avl_logout_txt")));
                iLogout.logout();
            }

            @Override
            public void onFailed(int code, String msg)
            {
                LoadingProvider.provider().dismiss();
                iLogout.error(msg);
            }
        });
    }

    /**
     * Opens the user center only when the tap is not a quick repeat and UserManager has a
     * logged-in user; otherwise it returns with no callback and only a log line.
     */
    public void social()
    {
        if(CommonUtil.isQuickClick()) {
            return;
        }

        if (UserManager.manager().getLoginUserInfo() == null) {
            LogUtil.log("未登录");
            return;
        }

        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), AGAccountUserCenterActivity.class);
        activity.startActivity(intent);
    }

    public void avalonPaymentCheck(IPaymentCheck iPaymentCheck)
    {
        APaymentEnvironment.environment().check(activity, iPaymentCheck);
    }

    /**
     * The host activity must forward its onActivityResult here; the arguments pass to
     * PlatformLoginManager unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PlatformLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        PlatformLoginManager.getInstance().onDestroy();
    }
}
