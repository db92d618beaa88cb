/*
 * Hosts the account-binding screen. On a fresh start it shows a loading indicator, asks the server
 * which platforms are already bound, hands that list to the bind fragment and pushes the fragment.
 * The fragment reports back through cancel or bindSuccess; each notifies the static payment-check
 * listener when one is set, then closes the activity. Platform login results come in through
 * onActivityResult and are passed to PlatformLoginManager, which is initialised in initView and
 * torn down in onDestroy.
 */
package com.zenrezo.account.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zenrezo.account.callback.IPaymentCheck;
import com.zenrezo.account.comm.LoadingProvider;
import com.zenrezo.account.comm.PlatformLoginManager;
import com.zenrezo.account.comm.ToastProvider;
import com.zenrezo.account.entity.PlatformCategory;
import com.zenrezo.account.net.AGAccountApi;
import com.zenrezo.account.net.IApiListener;
import com.zenrezo.account.ui.fragments.AGAccountBindFragment;
import com.zenrezo.account.utils.DensityUtil;
import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.account.utils.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AGAccountUserBindActivity extends AGAccountBaseActivity implements AGAccountBindFragment.IVisitorUpgradeFlowCallback {

    private AGAccountBindFragment bindFragment;

    /**
     * Static, so it can be set before the activity starts. It is cleared in onDestroy, so it has
     * to be set again for each launch.
     */
    private static IPaymentCheck paymentCheckListener;
    /**
     * Filled in by the user-center activity before it starts this screen. This class only clears
     * it, in onDestroy.
     */
    public static JSONArray platforms;

    public static void setPaymentCheckListener(IPaymentCheck listener) {
        paymentCheckListener = listener;
    }

    @Override
    public int layoutID() {
        return ResourceUtil.getLayoutId(this, "ag_activity_flow_controller");
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        // The fragment's logins and the forwarding in onActivityResult both call into this
        // manager, so it is initialised before the fragment is set up.
        PlatformLoginManager.getInstance().init(activity);
        bindFragment = findOrCreateFragment(AGAccountBindFragment.class);
        // The callback is attached on every initView, including after recreation, because a plain
        // field is not kept in saved state.
        bindFragment.setFlowCallback(this);
        LogUtil.log("ag user bind activity...");
        // The status request and the push happen only on a fresh start, not when the activity is
        // rebuilt from saved state.
        if (null == savedInstanceState) {
            checkBindStatus();
        }
    }

    private void checkBindStatus() {
        LoadingProvider.provider().show(activity);
        AGAccountApi.checkBindPlatform(new IApiListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LoadingProvider.provider().dismiss();
                JSONArray array = result.optJSONArray("data");
                // A response without a data array is treated as nothing bound, so the fragment
                // still opens.
                if (null == array) {
                    array = new JSONArray();
                }
                openFragment(array);
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingProvider.provider().dismiss();
                ToastProvider.get().showTip(activity, msg);
                // On failure the error is shown and the fragment still opens with an empty list,
                // so every platform appears unbound.
                openFragment(new JSONArray());
            }
        });
    }

    private void openFragment(JSONArray hasBindPlatforms) {
        // Set before the push, because the fragment reads this list when it builds its rows in
        // initView.
        bindFragment.setBindParam(hasBindPlatforms);
        // The API callback is not guaranteed to run on the main thread, so the push is posted to
        // it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                push(bindFragment);
            }
        });

    }

    @Override
    public void resetSize(WindowManager.LayoutParams wlp) {
        super.resetSize(wlp);
        // Keeps the base sizing but fixes the height at 250 dp.
        wlp.height = DensityUtil.dp2px(this, 250.0F);
    }

    @Override
    public void cancel() {
        if (paymentCheckListener != null) {
            paymentCheckListener.cancel();
        }
        finish();
    }

    @Override
    public void bindSuccess(PlatformCategory type) {
        if (paymentCheckListener != null) {
            paymentCheckListener.ok();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the Facebook and Google logins started by the fragment can complete.
        PlatformLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlatformLoginManager.getInstance().onDestroy();
        if (paymentCheckListener != null) {
            paymentCheckListener = null;
        }
        platforms = null;
    }
}
