/*
 * Shows three login choices and turns each one into a server login. A tap that passes the
 * quick-click guard starts a Facebook or Google login through LoginManager, or builds a visitor
 * request locally. Each path ends in loginServer, which parses the content as JSON, shows loading
 * and calls GApi.login with the login type. On success the account info goes to the callback given
 * to setFlowCallBack; on failure the server message is shown as a toast.
 */
package com.zenrezo.global.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrezo.account.plugins.FacebookLoginImpl;
import com.zenrezo.account.plugins.GoogleLoginImpl;
import com.zenrezo.global.mgr.LoginManager;
import com.zenrezo.global.net.GApi;
import com.zenrezo.global.net.IApiListener;
import com.zenrezo.global.provider.LoadingProvider;
import com.zenrezo.global.provider.ToastProvider;
import com.zenrezo.global.store.AvalonOfficialUserInfo;
import com.zenrezo.global.store.LoginType;
import com.zenrezo.global.store.UserManager;
import com.zenrezo.global.utils.CommonUtil;
import com.zenrezo.global.utils.DeviceUtil;
import com.zenrezo.global.utils.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment {

    /**
     * Implemented by the host so it can move on once the server accepts a login.
     */
    public interface ILoginFlowCallBack {
        public void loginSuccess(AvalonOfficialUserInfo accountInfo);
    }

    private ILoginFlowCallBack flowCallBack;
    private LinearLayout fbLoginLay;
    private LinearLayout gpLoginLay;
    private LinearLayout visitorLoginLay;

    public void setFlowCallBack(ILoginFlowCallBack flowCallBack) {
        this.flowCallBack = flowCallBack;
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtil.getLayoutId(activity, "avl_fragment_login");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // These lookups need the activity field, which BaseFragment sets in onCreateView before it
        // calls initView.
        fbLoginLay = findViewById(ResourceUtil.getId(activity, "l_with_fb"));
        gpLoginLay = findViewById(ResourceUtil.getId(activity, "l_with_gp"));
        visitorLoginLay = findViewById(ResourceUtil.getId(activity, "l_with_visitor"));
        fbLoginLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within the quick-click window are ignored, so only one login
                // starts.
                if (CommonUtil.isQuickClick()) {
                    return;
                }
                loginFacebook();
            }
        });
        gpLoginLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isQuickClick()) {
                    return;
                }
                loginGoogle();
            }
        });
        visitorLoginLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isQuickClick()) {
                    return;
                }
                loginVisitor();
            }
        });
    }


    private void loginFacebook() {
        LoginManager.getInstance().loginWithFacebook(false, new LoginManager.IFacebookLoginCallback() {
            @Override
            public void complete(boolean bindAction, int code, String content) {
                // content is the provider's result string, passed on unchanged for loginServer to
                // parse as JSON; codes other than success or failure are ignored and no message is
                // shown.
                if (code == FacebookLoginImpl.FB_REQUEST_SUCCESS) {
                    loginServer(LoginType.Facebook, content);
                } else if (code == FacebookLoginImpl.FB_REQUEST_FAILED) {
                    String errorTip = "";
                    // The string resource is resolved by name at run time.
                    errorTip = activity.getString(ResourceUtil.getStringId(activity, "avl_third_login_error"));
                    ToastProvider.get().showTip(activity, errorTip);
                }
            }
        });
    }

    private void loginGoogle() {
        LoginManager.getInstance().loginWithGoogle(false, new LoginManager.IGoogleLoginCallback() {
            @Override
            public void complete(boolean bindAction, int code, String content) {
                // Handled the same way as Facebook: success forwards content, failure shows the
                // generic error, and any other code does nothing.
                if (code == GoogleLoginImpl.GOOGLE_REQUEST_SUCCESS) {
                    loginServer(LoginType.Google, content);
                } else if (code == GoogleLoginImpl.GOOGLE_REQUEST_FAILED) {
                    String errorTip = "";
                    errorTip = activity.getString(ResourceUtil.getStringId(activity, "avl_third_login_error"));
                    ToastProvider.get().showTip(activity, errorTip);
                }
            }
        });
    }

    private void loginVisitor() {
        // The visitor request is built locally from the device id, the visitor login type value
        // and the stored temporary visitor id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_type", "Android");
            jsonObject.put("device_id", DeviceUtil.avalonDeviceID());
            jsonObject.put("oauth_type", LoginType.VISITOR.getValue());
            jsonObject.put("temp_id", UserManager.manager().getVisitorTempID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        loginServer(LoginType.VISITOR, content);
    }

    private void loginServer(LoginType loginType, String content) {
        try {
            // Invalid JSON throws here before loading is shown, so no request is made and only a
            // stack trace is printed.
            JSONObject jsonObject = new JSONObject(content);
            LoadingProvider.provider().show(activity);
            GApi.login(loginType, jsonObject, new IApiListener<AvalonOfficialUserInfo>() {
                @Override
                public void onSuccess(AvalonOfficialUserInfo accountInfo) {
                    // Loading is dismissed first on both outcomes.
                    LoadingProvider.provider().dismiss();
                    // With no callback set, a successful login has no further effect here.
                    if (flowCallBack != null) {
                        flowCallBack.loginSuccess(accountInfo);
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    LoadingProvider.provider().dismiss();
                    ToastProvider.get().showTip(activity, message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
