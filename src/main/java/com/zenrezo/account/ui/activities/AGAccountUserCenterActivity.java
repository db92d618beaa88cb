/*
 * Hosts the user-center fragment and carries out what it requests: closing, logging out, or
 * upgrading to a bound account. Logout signs out of the third-party platform and the local user,
 * shows a toast, calls the switch-account hook if one is registered, and then finishes. Upgrade
 * hands the platforms array to AGAccountUserBindActivity through its static field and starts that
 * activity.
 */
package com.zenrezo.account.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zenrezo.account.AGAccount;
import com.zenrezo.account.comm.PlatformLoginManager;
import com.zenrezo.account.comm.ToastProvider;
import com.zenrezo.account.comm.UserManager;
import com.zenrezo.account.ui.fragments.AGAccountUserCenterFragment;
import com.zenrezo.account.utils.DensityUtil;
import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.account.utils.ResourceUtil;

import org.json.JSONArray;

public class AGAccountUserCenterActivity extends AGAccountBaseActivity implements AGAccountUserCenterFragment.IUserCenterFlowCallback {

    private AGAccountUserCenterFragment userCenterFragment;

    @Override
    public int layoutID() {
        return ResourceUtil.getLayoutId(this, "ag_activity_flow_controller");
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        userCenterFragment = findOrCreateFragment(AGAccountUserCenterFragment.class);
        // Attached on every initView so a recreated activity still receives the fragment's
        // callbacks.
        userCenterFragment.setFlowCallback(this);
        // The fragment is pushed only on a fresh start, not after recreation from saved state.
        if (null == savedInstanceState) {
            push(userCenterFragment);
        }
    }

    @Override
    public void resetSize(WindowManager.LayoutParams wlp) {
        super.resetSize(wlp);
        // Same fixed 250 dp height as the bind screen.
        wlp.height = DensityUtil.dp2px(this, 250.0F);
    }

    @Override
    public void closeUserCenterFragment() {
        finish();
    }

    @Override
    public void logout() {
        PlatformLoginManager.getInstance().thirdLogout();
        UserManager.manager().logout();
        ToastProvider.get().showTip(this, getResources().getString(ResourceUtil.getStringId(this, "avl_logout_txt")));
        // The switch-account hook is optional; without it the screen only closes.
        if (null != AGAccount.account().getISwitchAccount()) {
            AGAccount.account().getISwitchAccount().switchAccount();
        }
        finish();
    }

    @Override
    public void upgradeAccount(JSONArray platforms) {
        LogUtil.log("upgradeAccount....");
        // Passed through a static field instead of the intent; the bind activity sets it to null
        // in its onDestroy.
        AGAccountUserBindActivity.platforms = platforms;
        startActivity(new Intent(this, AGAccountUserBindActivity.class));
    }
}
