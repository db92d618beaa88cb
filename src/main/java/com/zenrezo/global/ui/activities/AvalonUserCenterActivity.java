/*
 * Hosts the player's user-center fragment and carries out its actions. Logging out notifies the
 * SDK listener and finishes, and upgrading a visitor account goes through
 * AvalonVisitorUpgradeActivity. When the upgrade returns RESULT_OK, it shows a success tip and
 * greys the visitor tab; if the account was a visitor before, it also reports a logout and closes.
 */
package com.zenrezo.global.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.zenrezo.global.AvalonGlobalSDK;
import com.zenrezo.global.config.SConst;
import com.zenrezo.global.mgr.LoginManager;
import com.zenrezo.global.provider.ToastProvider;
import com.zenrezo.global.store.LoginType;
import com.zenrezo.global.ui.fragments.UserCenterFragment;
import com.zenrezo.global.utils.DensityUtil;
import com.zenrezo.global.utils.LogUtil;
import com.zenrezo.global.utils.ResourceUtil;

// ToDo 游戏个人中心界面
public class AvalonUserCenterActivity extends BaseActivity implements UserCenterFragment.IUserCenterFlowCallback {

    private UserCenterFragment userCenterFragment;

    @Override
    public int layoutID() {
        return ResourceUtil.getLayoutId(this, "avl_activity_flow_controller");
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        userCenterFragment = findOrCreateFragment(UserCenterFragment.class);
        userCenterFragment.setFlowCallback(this);
        if (savedInstanceState == null) {
            push(userCenterFragment);
        }
    }

    @Override
    public void resetSize(WindowManager.LayoutParams layoutParams) {
        super.resetSize(layoutParams);
        // Keeps the base sizing but fixes the height at 250 dp.
        layoutParams.height = DensityUtil.dp2px(this, 250.f);
    }

    @Override
    public void closeUserCenterFragment() {
        finish();
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logout();
        // The tip is posted to the main thread, so it still appears after the finish below.
        ToastProvider.get().showTip(activity, activity.getString(ResourceUtil.getStringId(activity, "avl_logout_txt")));
        if (AvalonGlobalSDK.helper().mListener() != null) {
            AvalonGlobalSDK.helper().mListener().onLogout(SConst.CODE_SUCCESS, "logout success");
        }
        finish();
    }

    @Override
    public void upgradeAccount() {
        Intent upgradeIntent = new Intent(activity, AvalonVisitorUpgradeActivity.class);
        // 1001 is the request code, and onActivityResult does not compare it.
        startActivityForResult(upgradeIntent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("onActivityResult ....");
        // Of the activities started here, only AvalonVisitorUpgradeActivity.bindSuccess sets
        // RESULT_OK with the "user_old_type" extra; its cancel returns RESULT_CANCELED and skips
        // this block.
        if (resultCode == Activity.RESULT_OK) {
            String bindSuccessTip = getString(ResourceUtil.getStringId(activity, "avl_bind_success_txt"));
            ToastProvider.get().showTip(activity, bindSuccessTip);
            userCenterFragment.setVisitorTabGray();

            String value = data.getStringExtra("user_old_type");

            // 判断是不是游客，确认客户端旧版通知oldLogin为logout
            if (TextUtils.equals(value, LoginType.VISITOR.getValue())) {
                if (AvalonGlobalSDK.helper().mListener() != null) {
                    AvalonGlobalSDK.helper().mListener().onLogout(SConst.CODE_SUCCESS, "logout success");
                }
                finish();
            }
        }
    }
}
