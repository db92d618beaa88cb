/*
 * Shows the account center: a title, an account type label, and rows for upgrading, logging out
 * and the privacy policy. initView looks up the views, attaches handlers, then fills in text based
 * on the last login type stored in UserManager. Close and upgrade are handed to the host through
 * the flow callback. Logout first calls GApi.logout with loading shown and tells the host only
 * after the server succeeds. The privacy row starts AvalonPrivacyActivity with a title and url.
 */
package com.zenrezo.global.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrezo.global.config.SConst;
import com.zenrezo.global.net.GApi;
import com.zenrezo.global.net.IApiListener;
import com.zenrezo.global.provider.ToastProvider;
import com.zenrezo.global.store.LoginType;
import com.zenrezo.global.store.UserManager;
import com.zenrezo.global.ui.activities.AvalonPrivacyActivity;
import com.zenrezo.global.utils.CommonUtil;
import com.zenrezo.global.utils.ResourceUtil;

public class UserCenterFragment extends BaseFragment {

    /**
     * Implemented by the host, which owns navigation; this fragment does not remove or replace
     * itself.
     */
    public interface IUserCenterFlowCallback{
        public void closeUserCenterFragment();
        public void upgradeAccount();
        public void logout();
    }
    private IUserCenterFlowCallback flowCallback;
    private ImageView closeImg;
    private TextView titleTv;
    private TextView accountTv;
    private LinearLayout privacyLay;
    private LinearLayout logoutLay;
    private LinearLayout bindAccLay;
    private RelativeLayout logoutBgLay;
    private RelativeLayout bindBgLay;

    public void setFlowCallback(IUserCenterFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtil.getLayoutId(activity, "avl_fragment_global_usercenter");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initUI();
        setInitData();
    }

    private void initUI() {
        closeImg = findViewById(ResourceUtil.getId(activity, "left_back_img"));
        titleTv = findViewById(ResourceUtil.getId(activity, "tip_txt"));
        accountTv = findViewById(ResourceUtil.getId(activity, "u_acc_tv"));
        privacyLay = findViewById(ResourceUtil.getId(activity, "u_privacy_lay"));
        logoutLay = findViewById(ResourceUtil.getId(activity, "u_logout_lay"));
        bindAccLay = findViewById(ResourceUtil.getId(activity, "u_up_lay"));
        logoutBgLay = findViewById(ResourceUtil.getId(activity, "u_logout_bg_lay"));
        bindBgLay = findViewById(ResourceUtil.getId(activity, "u_up_bg_lay"));

        // Unlike the other rows, close has no quick-click guard.
        closeImg.setOnClickListener(new View.OnClickListener(){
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
                if (CommonUtil.isQuickClick()) {
                    return;
                }
                userLogout();
            }
        });

        bindAccLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isQuickClick()) {
                    return;
                }
                if (flowCallback != null) {
                    flowCallback.upgradeAccount();
                }
            }
        });

        privacyLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isQuickClick()) {
                    return;
                }
                openAgreementActivity();
            }
        });
    }

    /**
     * Loading stays up until the server answers; on failure the user stays in the account center
     * and sees the server message.
     */
    private void userLogout() {
        showLoading();
        GApi.logout(new IApiListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                dismiss();
                if (flowCallback != null) {
                    flowCallback.logout();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                dismiss();
                ToastProvider.get().showTip(activity, message);
            }
        });
    }

    /**
     * The url comes from SConst.PRIVACY; when that is empty, a default is written back into the
     * shared static field, so later readers see it too.
     */
    private void openAgreementActivity() {
        Intent intent = new Intent();
        // The title is resolved from a string resource by name; the extras are keyed title and
        // url.
        intent.putExtra("title", activity.getResources().getString(ResourceUtil.getStringId(activity, "avl_privacy_title")));
        if (TextUtils.isEmpty(SConst.PRIVACY)) {
            SConst.PRIVACY = "https://resources.example/sdk/us/pp.html";
        }
        intent.putExtra("url", SConst.PRIVACY);
        // The application context only names the component; the launch is made from this fragment.
        intent.setClass(activity.getApplicationContext(), AvalonPrivacyActivity.class);
        startActivity(intent);
    }

    /**
     * defaultTabColor runs first, so both tab backgrounds start with the normal border whatever
     * the login type.
     */
    private void setInitData() {
        defaultTabColor();
        titleTv.setText(activity.getResources().getString(ResourceUtil.getStringId(activity, "avl_uc_title_name")));
        // The account counts as a visitor only when the last stored login type equals VISITOR; any
        // other value gets the bound-account label.
        if (isVisitor()) {
            accountTv.setText(getString(ResourceUtil.getStringId(activity, "avl_uc_account_type_visitor")));
        } else {
            accountTv.setText(getString(ResourceUtil.getStringId(activity, "avl_uc_account_type_bound")));
            setVisitorTabGray();
        }
    }

    private boolean isVisitor() {
        return UserManager.manager().lastLoginType() == LoginType.VISITOR;
    }

    public void defaultTabColor() {
        this.bindBgLay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "avl_uc_tab_border_normal"));
        this.logoutBgLay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "avl_uc_tab_border_normal"));
    }

    /**
     * Sets only the bound-account label, the same text setInitData sets just before calling it.
     */
    public void setVisitorTabGray() {
        this.accountTv.setText(getString(ResourceUtil.getStringId(activity, "avl_uc_account_type_bound")));
    }
}
