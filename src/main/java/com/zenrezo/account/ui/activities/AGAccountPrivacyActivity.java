/*
 * Shows an agreement page in a dialog-sized window. It reads the "title" and "url" intent extras,
 * passes them to the privacy fragment, and finishes when the fragment asks to close.
 */
package com.zenrezo.account.ui.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zenrezo.account.ui.fragments.AGAccountPrivacyFragment;
import com.zenrezo.account.utils.DensityUtil;
import com.zenrezo.account.utils.ResourceUtil;

public class AGAccountPrivacyActivity extends AGAccountBaseActivity implements AGAccountPrivacyFragment.IPrivacyFlowCallback {
    private AGAccountPrivacyFragment privacyFragment;
    private String title;
    private String url;

    @Override
    public void resetSize(WindowManager.LayoutParams windowParams) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            windowParams.width = DensityUtil.dp2px(this, PORTRAIT_WIDTH);
            windowParams.height = DensityUtil.dp2px(this, 500);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            windowParams.width = DensityUtil.dp2px(this, 500);
            windowParams.height = DensityUtil.dp2px(this, LAND_HEIGHT);
        }
    }

    public int layoutID() {
        return ResourceUtil.getLayoutId(this, "ag_activity_flow_controller");
    }

    @Override
    public void initView(View mLayout, Bundle data) {
        privacyFragment = findOrCreateFragment(AGAccountPrivacyFragment.class);
        // A missing extra gives null, which is passed to the fragment as is.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        privacyFragment.setFlowCallback(this);
        privacyFragment.setParams(title, url);
        // The fragment is pushed only on first creation; after recreation the fragment manager
        // restores it.
        if (data == null) {
            push(privacyFragment);
        }
    }


    @Override
    public void closeAgreementFragment() {
        // Closing finishes the whole activity instead of popping the fragment.
        finish();
    }
}
