/*
 * Shows a full-screen, non-cancelable dialog that plays the image splashes found in the assets
 * folder "ssdk_splash" one after another, then dismisses itself. The constructor builds the view,
 * a white RelativeLayout holding a single stretched ImageView, and lists the asset files. show()
 * queues one AssetsImageSplash per file into a SplashSequence, all drawing into that same
 * ImageView, starts playback and then shows the dialog. When no splash files are found, show()
 * returns without displaying anything.
 */
package com.zenrezo.ssdk.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrezo.ssdk.interf.SplashPlayListener;
import com.zenrezo.ssdk.plugin.impl.AssetsImageSplash;
import com.zenrezo.ssdk.tools.LogUtil;
import com.zenrezo.ssdk.tools.SplashTool;

public class DialogSplashImpl extends Dialog {

    private ImageView spImageView;
    private Activity context;
    private String[] splashArray;

    private SplashSequence sequence;

    public DialogSplashImpl(Context context) {
        // The one-argument form always uses the platform's full-screen, no-title theme.
        this(context, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    public DialogSplashImpl(Context context, int theme) {
        super(context, theme);
        sequence = new SplashSequence();
        init(context);
        initSplash(context);
    }

    private void init(Context context) {
        // The context must be an Activity; any other Context throws ClassCastException here,
        // because the sequence later plays against this Activity.
        this.context = (Activity) context;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        RelativeLayout mRootView = new RelativeLayout(context);
        mRootView.setBackgroundColor(Color.WHITE);

        spImageView = new ImageView(context);
        spImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        spImageView.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        spImageView.setLayoutParams(lp);
        mRootView.addView(spImageView);

        setContentView(mRootView, layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        //设置为不可点击角落所在盒子关闭的属性
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        //沉浸式全屏,隐藏导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void initSplash(Context context) {
        String folder = "ssdk_splash";
        splashArray = SplashTool.assetsSplashFiles(context, folder);
    }


    @Override
    public void show() {
        // On a null or empty list nothing is queued and super.show() is never reached, so the
        // dialog stays hidden.
        if (splashArray == null || splashArray.length == 0) {
            LogUtil.log("no splash file need to load..");
            return;
        }
        // Splashes play in the array's order; the folder prefix is added to form each asset path,
        // and every entry shares spImageView, so each image replaces the one before it.
        for (int i = 0; i < splashArray.length; i++) {
            sequence.addSplash(new AssetsImageSplash(spImageView, "ssdk_splash/" + splashArray[i]));
        }

        // The completion callback dismisses the dialog once the last splash has finished.
        sequence.play(context, new SplashPlayListener() {
            @Override
            public void complete() {
                dismiss();
            }
        });
        super.show();
    }
}
