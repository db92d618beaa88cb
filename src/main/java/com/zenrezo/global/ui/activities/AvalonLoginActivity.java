/*
 * Runs the login screen. It first tries a quick login with the stored state and, if that is off or
 * fails, shows the login fragment instead. Any successful login, quick or through the fragment's
 * callback, is reported to the SDK listener as JSON holding the token, the open id and the last
 * login type's tag, and the activity then finishes. LoginManager is set up here and receives this
 * activity's results and its destruction.
 */
package com.zenrezo.global.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zenrezo.global.AvalonGlobalSDK;
import com.zenrezo.global.config.SConst;
import com.zenrezo.global.mgr.LoginManager;
import com.zenrezo.global.net.GApi;
import com.zenrezo.global.net.IApiListener;
import com.zenrezo.global.provider.LoadingProvider;
import com.zenrezo.global.store.AvalonOfficialUserInfo;
import com.zenrezo.global.store.UserManager;
import com.zenrezo.global.ui.fragments.LoginFragment;
import com.zenrezo.global.utils.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

// ToDo 登录界面
public class AvalonLoginActivity extends BaseActivity implements LoginFragment.ILoginFlowCallBack {

    /**
     * Kept so that initNormalLogin, which may run later from the quick-login failure callback,
     * still knows whether this is a fresh start.
     */
    private Bundle savedInstanceState;
    private LoginFragment loginFragment;

    @Override
    public int layoutID() {
        return ResourceUtil.getLayoutId(this, "avl_activity_flow_controller");
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        // 初始化渠道
        LoginManager.getInstance().init(activity);

        // 判断登录状态
        if (UserManager.manager().quickLoginStatus()) {
            initQuickLogin();
        } else {
            initNormalLogin();
        }
    }

    private void initQuickLogin() {
        LoadingProvider.provider().show(activity);
        GApi.quickLogin(new IApiListener<AvalonOfficialUserInfo>() {
            @Override
            public void onSuccess(AvalonOfficialUserInfo obj) {
                LoadingProvider.provider().dismiss();
                loginSuccess(obj);
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingProvider.provider().dismiss();

                // The fragment push runs on the UI thread via runOnUiThread, while the loading
                // dismiss already posts itself to the main thread.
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
        loginFragment = findOrCreateFragment(LoginFragment.class);
        loginFragment.setFlowCallBack(this);

        // The fragment is pushed only on a fresh start; after recreation only the callback is
        // reattached.
        if (savedInstanceState == null) {
            push(loginFragment);
        }
    }

    @Override
    public void loginSuccess(AvalonOfficialUserInfo info) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("token", info.getToken());
            jo.put("open_id", info.getOpenId());
            // Sends the numeric tag of the stored login type, for example "4" for Facebook.
            jo.put("login_type", UserManager.manager().lastLoginType().getTag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no listener set, the result is dropped but the screen still finishes.
        if (AvalonGlobalSDK.helper().mListener() != null) {
            AvalonGlobalSDK.helper().mListener().onLogin(SConst.CODE_SUCCESS, jo.toString());
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so back never closes the login screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
