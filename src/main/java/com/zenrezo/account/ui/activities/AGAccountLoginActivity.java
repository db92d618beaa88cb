/*
 * Hosts the SDK login. initView chooses one of three paths: a first-install user is logged in as a
 * visitor automatically, a user with quick-login status tries quick login, and everyone else sees
 * the login fragment. A failed visitor or quick login falls back to the login fragment.
 * loginSuccess builds a JSON result, hands it to the registered ILogin listener, and finishes the
 * activity 200 ms later. Activity results and destruction are forwarded to PlatformLoginManager,
 * and the back key is consumed.
 */
package com.zenrezo.account.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.zenrezo.account.AGAccount;
import com.zenrezo.account.comm.LoadingProvider;
import com.zenrezo.account.comm.PlatformLoginManager;
import com.zenrezo.account.comm.ToastProvider;
import com.zenrezo.account.comm.UserManager;
import com.zenrezo.account.entity.AvalonOfficialUserInfo;
import com.zenrezo.account.entity.PlatformCategory;
import com.zenrezo.account.net.AGAccountApi;
import com.zenrezo.account.net.IApiListener;
import com.zenrezo.account.ui.fragments.AGAccountLoginFragment;
import com.zenrezo.account.utils.DensityUtil;
import com.zenrezo.account.utils.DeviceUtil;
import com.zenrezo.account.utils.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: login Activity, which will host the login core layout of SDK.
 */
public class AGAccountLoginActivity extends AGAccountBaseActivity implements AGAccountLoginFragment.ILoginFlowCallBack {
    private AGAccountLoginFragment loginFragment;
    /**
     * Non-null after the activity is recreated. The fragment manager has then already restored the
     * login fragment, so initNormalLogin does not push it again.
     */
    private Bundle savedInstanceState;

    @Override
    public void resetSize(WindowManager.LayoutParams windowParams) {
        super.resetSize(windowParams);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            windowParams.width = DensityUtil.dp2px(this, PORTRAIT_WIDTH);
            windowParams.height = DensityUtil.dp2px(this, PORTRAIT_HEIGHT);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            windowParams.width = DensityUtil.dp2px(this, 460);
            windowParams.height = DensityUtil.dp2px(this, LAND_HEIGHT);

        }
    }

    @Override
    public int layoutID() {
        return ResourceUtil.getLayoutId(this, "ag_activity_flow_controller");
    }

    @Override
    public void initView(View mLayout, Bundle data) {
        savedInstanceState = data;
        // PlatformLoginManager gets this activity before any path runs, because the platform
        // logins and result forwarding go through it.
        PlatformLoginManager.getInstance().init(activity);
        if (UserManager.manager().isInstallUser()) {
            //save install status
            UserManager.manager().saveInstallNewUser();
            loginVisitor();
            return;
        }
        if (UserManager.manager().quickLoginStatus()) {
            initQuickLogin();
        } else {
            initNormalLogin();
        }

    }

    private void initQuickLogin() {
        LoadingProvider.provider().show(activity);
        // The loading indicator is dismissed on both outcomes. The fallback runs on the UI thread
        // because it performs fragment transactions.
        AGAccountApi.quickLogin(new IApiListener<AvalonOfficialUserInfo>() {
            @Override
            public void onSuccess(AvalonOfficialUserInfo officialUserInfo) {
                LoadingProvider.provider().dismiss();
                loginSuccess(officialUserInfo);
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingProvider.provider().dismiss();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initNormalLogin();
                    }
                });
            }
        });
    }

    private void initNormalLogin() {
        // The flow callback is set on every call, including on a restored fragment, because
        // callbacks are not saved with fragment state.
        loginFragment = findOrCreateFragment(AGAccountLoginFragment.class);
        loginFragment.setFlowCallBack(this);
        if (savedInstanceState == null) {
            push(loginFragment);
        }
    }

    private void loginVisitor() {
        // Request body for the visitor login: device type, device ID, visitor oauth type and the
        // stored temporary visitor ID.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_type", "Android");
            jsonObject.put("device_id", DeviceUtil.avalonDeviceID());
            jsonObject.put("oauth_type", PlatformCategory.VISITOR.getValue());
            jsonObject.put("temp_id", UserManager.manager().getVisitorTempID());
            // The indicator is shown only once the JSON has been built, so a JSONException leaves
            // nothing on screen.
            LoadingProvider.provider().show(activity);
            AGAccountApi.login(PlatformCategory.VISITOR, jsonObject, new IApiListener<AvalonOfficialUserInfo>() {
                @Override
                public void onSuccess(AvalonOfficialUserInfo data) {
                    LoadingProvider.provider().dismiss();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginSuccess(data);
                        }
                    });
                }

                @Override
                public void onFailed(int code, String msg) {
                    LoadingProvider.provider().dismiss();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initNormalLogin();
                        }
                    });

                }
            });

        } catch (JSONException e) {
            // On a JSON failure no request is sent and there is no fallback to the login fragment.
            e.printStackTrace();
        }
    }

    @Override
    public void loginSuccess(AvalonOfficialUserInfo userInfo) {
        JSONObject loginInfo = new JSONObject();
        try {
            loginInfo.put("token", userInfo.getToken());
            loginInfo.put("open_id", userInfo.getOpenId());
            loginInfo.put("login_type", UserManager.manager().lastLoginType().getTag());

            if (TextUtils.equals(UserManager.manager().lastLoginType().getTag(), PlatformCategory.VISITOR.getTag())) {
                String visitorTipMsg = activity.getApplicationContext().getString(ResourceUtil.getStringId(activity.getApplicationContext(), "avl_visitor_login_tip"));
                ToastProvider.get().showTip(activity, visitorTipMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no ILogin registered the result is dropped, but the activity still finishes.
        if (AGAccount.account().getILogin() != null) {
            AGAccount.account().getILogin().loginSuccess(loginInfo);
        }
        // The finish is posted to the main looper 200 ms later, so it runs on the main thread
        // whichever thread called loginSuccess.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 200);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first so fragments also get the result. Every result is then forwarded
        // unfiltered to PlatformLoginManager.
        PlatformLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy dismisses the loading indicator before PlatformLoginManager is told.
        super.onDestroy();
        PlatformLoginManager.getInstance().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, which overrides the base class's pop-or-finish behaviour. The
        // login window cannot be closed or stepped back with the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
