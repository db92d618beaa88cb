/*
 * Runs the visitor-to-account upgrade: it asks the server which platforms are already bound,
 * passes that list to the upgrade fragment and pushes it, then returns the outcome to its caller.
 * On a bind it records the new login type, clears the visitor temporary id and sets RESULT_OK with
 * the previous login type in "user_old_type"; cancelling sets RESULT_CANCELED. LoginManager is
 * initialised here and receives this activity's results and its destruction.
 */
package com.zenrezo.global.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zenrezo.global.mgr.LoginManager;
import com.zenrezo.global.net.GApi;
import com.zenrezo.global.net.IApiListener;
import com.zenrezo.global.provider.LoadingProvider;
import com.zenrezo.global.provider.ToastProvider;
import com.zenrezo.global.store.LoginType;
import com.zenrezo.global.store.UserManager;
import com.zenrezo.global.ui.fragments.VisitorUpgradeFragment;
import com.zenrezo.global.utils.DensityUtil;
import com.zenrezo.global.utils.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

// ToDo 游客升级流程
public class AvalonVisitorUpgradeActivity extends BaseActivity implements VisitorUpgradeFragment.IVisitorUpgradeFlowCallback {

    private VisitorUpgradeFragment visitorUpgradeFragment;

    @Override
    public int layoutID() {
        return ResourceUtil.getLayoutId(this, "avl_activity_flow_controller");
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        LoginManager.getInstance().init(activity);
        visitorUpgradeFragment = findOrCreateFragment(VisitorUpgradeFragment.class);
        visitorUpgradeFragment.setFlowCallback(this);
        // Checked on a fresh start, and on recreation when the fragment was not pushed yet.
        if (savedInstanceState == null || !visitorUpgradeFragment.isAdded()) {
            checkBindStatus();
        }
    }

    private void checkBindStatus() {
        LoadingProvider.provider().show(activity);
        GApi.checkBindPlatform(new IApiListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                LoadingProvider.provider().dismiss();
                // A reply without a "data" array is treated as nothing bound.
                JSONArray array = obj.optJSONArray("data");
                if (array == null) {
                    array = new JSONArray();
                }
                openFragment(array);
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingProvider.provider().dismiss();
                // The server message is shown, and the fragment still opens with an empty list,
                // the same as when nothing is bound.
                ToastProvider.get().showTip(activity, msg);
                openFragment(new JSONArray());
            }
        });
    }

    private void openFragment(JSONArray array) {
        // The bind list is set before the post, on whatever thread the callback runs, so it is in
        // place before the push.
        visitorUpgradeFragment.setBindParam(array);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An instance destroyed while loading (e.g. rotated) leaves the push to its new one.
                if (!isDestroyed()) {
                    push(visitorUpgradeFragment);
                }
            }
        });
    }

    @Override
    public void resetSize(WindowManager.LayoutParams layoutParams) {
        super.resetSize(layoutParams);
        // Same 250 dp height as the user center.
        layoutParams.height = DensityUtil.dp2px(this, 250.f);
    }

    @Override
    public void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void bindSuccess(LoginType loginType) {
        Intent intent = new Intent();
        // Read before saveLoginType below, which would otherwise replace it with the new type; for
        // example, a visitor binding Google returns "Temporary" here and stores "Google".
        intent.putExtra("user_old_type", UserManager.manager().lastLoginType().getValue());
        UserManager.manager().saveLoginType(loginType);
        // The visitor temporary id is cleared because the account is now bound.
        UserManager.manager().clearTempID();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to LoginManager, which was given this activity in initView.
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().onDestroy();
    }
}
