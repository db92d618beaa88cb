/*
 * Abstract full-screen splash activity. Subclasses supply the background color and decide what
 * happens in onSplashFinish. onCreate builds a layout holding one stretched ImageView, lists the
 * files in the ssdk_splash assets folder through SplashTool, and queues one AssetsImageSplash per
 * file in the shared SplashSequence. onResume plays the sequence and calls onSplashFinish when it
 * completes.
 */
package com.zenrezo.ssdk.platform;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrezo.ssdk.impl.SplashSequence;
import com.zenrezo.ssdk.interf.SplashPlayListener;
import com.zenrezo.ssdk.plugin.impl.AssetsImageSplash;
import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.ssdk.tools.SplashTool;

public abstract class SSDKSplashActivity extends Activity {

    private SplashSequence sequence = new SplashSequence();

    /**
     * These immersive full-screen flags hide the status and navigation bars. They are reapplied
     * each time the window gains focus, on KitKat or later.
     */
    int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public abstract int getBackgroundColor();

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.log("SSDKSplashActivity..");

        // This must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(getBackgroundColor());

        ImageView splashView = new ImageView(this);
        // FIT_XY stretches each image to fill the view, ignoring its aspect ratio.
        splashView.setScaleType(ImageView.ScaleType.FIT_XY);
        splashView.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams splashParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashView.setLayoutParams(splashParams);

        relativeLayout.addView(splashView);

        this.setContentView(relativeLayout, params);

        String[] splashFiles = SplashTool.assetsSplashFiles(this, "ssdk_splash");

        // With no file list, no splash is queued, but onResume still calls play.
        if (splashFiles == null) {
            LogUtil.log("no splash file need to load..");
            return;
        }

        for (int i = 0; i < splashFiles.length; i++) {
            // The folder name is prepended to each listed file name to form its assets path.
            sequence.addSplash(new AssetsImageSplash(splashView, "ssdk_splash/" + splashFiles[i]));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this activity plays the sequence again.
        sequence.play(this, new SplashPlayListener() {
            @Override
            public void complete() {
                onSplashFinish();
            }
        });
    }

    /**
     * Super is not called, so no state, including view state, is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }

    public abstract void onSplashFinish();
}
