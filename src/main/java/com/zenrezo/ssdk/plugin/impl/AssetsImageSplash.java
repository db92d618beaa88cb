/*
 * Shows a static image from the app's assets as a splash screen. play has loadImage decode the
 * asset into the image view on the calling thread, and loadImage reports the outcome through
 * LoadSplashCallback. On success startPlaySplash fades the view in and completes the
 * SplashPlayListener when the fade ends. On failure the listener is completed at once, so the
 * caller receives complete() on both paths.
 */
package com.zenrezo.ssdk.plugin.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.zenrezo.ssdk.interf.SplashPlayListener;
import com.zenrezo.ssdk.plugin.PluginInfo;
import com.zenrezo.ssdk.plugin.main.ISplash;
import com.zenrezo.ssdk.tools.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Assets 下静态图片作为闪屏
 */
public class AssetsImageSplash implements ISplash {

    private ImageView imageView;

    private String splashFilePath;

    public AssetsImageSplash(ImageView imageView, String splashFilePath) {
        this.imageView = imageView;
        this.splashFilePath = splashFilePath;
    }

    /**
     * No plugin metadata is supplied, because this splash is built directly from a view and an
     * asset path.
     */
    @Override
    public PluginInfo mPluginInfo() {
        return null;
    }

    @Override
    public void play(Activity activity, final SplashPlayListener listener) {
        loadImage(activity, imageView, new LoadSplashCallback() {
            @Override
            public void onLoadSuccess() {
                startPlaySplash(imageView,listener);
            }

            @Override
            public void onLoadFailed() {
                // A missing or undecodable image skips the animation and ends the splash
                // immediately.
                listener.complete();
            }
        });
    }

    private void startPlaySplash(ImageView imageView, final SplashPlayListener listener) {
        LogUtil.log(" start playSplash");
        // The view fades from fully transparent to opaque over 2500 ms and plays once; completion
        // is signalled from onAnimationEnd.
        AlphaAnimation animation = new AlphaAnimation(0,1);
        animation.setDuration(2500);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtil.log("splash onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.log("splash onAnimationEnd");
                listener.complete();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                LogUtil.log("splash onAnimationRepeat");
            }
        });
        imageView.setAnimation(animation);
        animation.startNow();
    }

    public void loadImage(Activity context, ImageView splashView, LoadSplashCallback imageCallback) {

        Bitmap bitmap = null;
        // Try-with-resources closes the asset stream. decodeStream returns null for data it cannot
        // decode, and that case leads to onLoadFailed just as an IOException does.
        try (InputStream stream = context.getAssets().open(splashFilePath)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            // 读取失败时按加载失败处理
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageCallback.onLoadSuccess();
        } else {
            imageCallback.onLoadFailed();
        }
    }

    public interface LoadSplashCallback {

        void onLoadSuccess();

        void onLoadFailed();

    }
}
