/*
 * Shows the user center screen with close, logout, account-binding and privacy-policy entries.
 * Logout and the bind check call AGAccountApi behind a loading indicator, and pass their results
 * to IUserCenterFlowCallback, which owns every screen change. Failures only show the server's
 * message as a toast. Each onResume refreshes a label that reads guest or bound from UserManager's
 * last login type.
 */
package com.zenrezo.account.ui.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrezo.account.comm.LoadingProvider;
import com.zenrezo.account.comm.SConst;
import com.zenrezo.account.comm.ToastProvider;
import com.zenrezo.account.comm.UserManager;
import com.zenrezo.account.entity.PlatformCategory;
import com.zenrezo.account.net.AGAccountApi;
import com.zenrezo.account.net.IApiListener;
import com.zenrezo.account.ui.activities.AGAccountPrivacyActivity;
import com.zenrezo.account.utils.CommonUtil;
import com.zenrezo.account.utils.DeviceUtil;
import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.account.utils.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AGAccountUserCenterFragment extends AGAccountBaseFragment {

    /**
     * Can be null, in which case close, logout and bind results go nowhere.
     */
    private IUserCenterFlowCallback flowCallback;
    private ImageView closeImg;
    private LinearLayout logoutLay;
    private TextView titleTv;
    private LinearLayout bindAccLay;
    private TextView privacyLay;

    private TextView accountTv;//账号状态

    public void setFlowCallback(IUserCenterFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtil.getLayoutId(activity, "ag_fragment_user_center");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initUI();
    }

    private void initUI() {
        // All views are looked up by resource name through ResourceUtil, so the layout must define
        // these IDs.
        closeImg = findViewById(ResourceUtil.getId(activity, "left_back_img"));
        titleTv = findViewById(ResourceUtil.getId(activity, "tip_txt"));
        accountTv = findViewById(ResourceUtil.getId(activity, "u_acc_type_tv"));
        privacyLay = findViewById(ResourceUtil.getId(activity, "u_pri_lay"));

        logoutLay = findViewById(ResourceUtil.getId(activity, "p_u_logout_lay"));
        bindAccLay = findViewById(ResourceUtil.getId(activity, "p_user_bind_lay"));

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowCallback != null) {
                    flowCallback.closeUserCenterFragment();
                }
            }
        });
        logoutLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps, so two logout requests are not sent for one intent.
                if (CommonUtil.isQuickClick()) return;
                userLogout();
            }
        });
        bindAccLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isQuickClick()) return;
                checkBindStatus();
            }
        });
        privacyLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isQuickClick()) return;
                openAgreementActivity();
            }
        });

        titleTv.setText(activity.getResources().getString(ResourceUtil.getStringId(activity, "avl_uc_title_name")));

        // setFlags replaces all paint flags with underline only, so anti-aliasing has to be
        // switched back on afterwards.
        privacyLay.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        privacyLay.getPaint().setAntiAlias(true);// 抗锯齿
    }

    /**
     * Asks the server which platforms are bound and passes the list to upgradeAccount, which
     * decides what the user can link.
     */
    private void checkBindStatus() {
        LoadingProvider.provider().show(activity);
        AGAccountApi.checkBindPlatform(new IApiListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                LoadingProvider.provider().dismiss();
                JSONArray boundList = data.optJSONArray("data");
                // A reply without a "data" array is replaced by an empty array, so upgradeAccount
                // never receives null.
                if (boundList == null) {
                    boundList = new JSONArray();
                }
                if (flowCallback != null) {
                    flowCallback.upgradeAccount(boundList);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingProvider.provider().dismiss();
                ToastProvider.get().showTip(activity, msg);
            }
        });
    }

    /**
     * Unlike the bind check, this uses the base fragment's showLoading and dismiss around the
     * request. Success leaves the rest of the logout to the host, and failure shows the server's
     * message.
     */
    private void userLogout() {
        showLoading();
        AGAccountApi.logout(new IApiListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                dismiss();
                if (flowCallback != null) {
                    flowCallback.logout();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                dismiss();
                ToastProvider.get().showTip(activity, msg);
            }
        });
    }

    /**
     * The page title comes from a string resource, and the URL follows the shared SConst.PRIVACY
     * rule below.
     */
    private void openAgreementActivity() {
        Intent intent = new Intent();
        intent.putExtra("title", activity.getResources().getString(ResourceUtil.getStringId(activity, "avl_privacy_title")));
        intent.putExtra("url", policy());
        intent.setClass(activity.getApplicationContext(), AGAccountPrivacyActivity.class);
        startActivity(intent);
    }

    /**
     * Same lazy rule as in AGAccountLoginFragment: a locale starting with "zh" selects the Chinese
     * policy, others the English one, and the value stays fixed once set.
     */
    private String policy() {
        if (TextUtils.isEmpty(SConst.PRIVACY)) {
            if (DeviceUtil.getLocalLanguage(activity).startsWith("zh")) {
                SConst.PRIVACY = "https://docs.example/v1/zh-cn/pp.html";
            } else {
                SConst.PRIVACY = "https://docs.example/v1/en-us/pp.html";
            }
        }
        return SConst.PRIVACY;
    }

    /**
     * Runs on every return to this screen, so the label follows the current login type, for
     * example after a visitor binds an account.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("UserCenterFragment onResume");
        // 显示登录状态
        if (accountTv == null) return;
        // The label is skipped while accountTv has not been looked up yet.
        PlatformCategory category = UserManager.manager().lastLoginType();
        // Only VISITOR shows the guest text; any other category, including null, shows the bound
        // text.
        String txt = category == PlatformCategory.VISITOR ? getString(ResourceUtil.getStringId(activity, "avl_guest_text"))
                : getString(ResourceUtil.getStringId(activity, "avl_bound_text"));
        accountTv.setText(txt);
    }

    /**
     * Implemented by the host, which switches screens for close, logout and account upgrade.
     */
    public interface IUserCenterFlowCallback {
        void closeUserCenterFragment();

        void logout();

        void upgradeAccount(JSONArray array);
    }
}
