/*
 * Shows the page given by the intent's "title" and "url" extras in a privacy fragment inside a
 * fixed-size dialog window, and finishes when the fragment asks to close.
 */
package com.zenrezo.global.ui.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zenrezo.global.ui.fragments.PrivacyFragment;
import com.zenrezo.account.utils.DensityUtil;
import com.zenrezo.account.utils.ResourceUtil;

public class AvalonPrivacyActivity extends BaseActivity implements PrivacyFragment.IPrivacyFlowCallback {

    private PrivacyFragment privacyFragment;
    private String title;
    private String url;

    @Override
    public int layoutID() {
        return ResourceUtil.getLayoutId(this, "avl_activity_flow_controller");
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        privacyFragment = findOrCreateFragment(PrivacyFragment.class);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        privacyFragment.setFlowCallback(this);
        // An extra that is absent from the intent is passed on as null.
        privacyFragment.setParams(title, url);
        if (savedInstanceState == null) {
            push(privacyFragment);
        }
    }

    @Override
    public void resetSize(WindowManager.LayoutParams layoutParams) {
        // Width and height swap with the orientation: 308 by 500 dp in portrait and 500 by 308 in
        // landscape. Any other orientation leaves the parameters as given, since the base sizing
        // is not called here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = DensityUtil.dp2px(this, 308.f);
            layoutParams.height = DensityUtil.dp2px(this, 500.f);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = DensityUtil.dp2px(this, 500.f);
            layoutParams.height = DensityUtil.dp2px(this, 308.f);
        }
    }

    @Override
    public void closeAgreementFragment() {
        finish();
    }
}
