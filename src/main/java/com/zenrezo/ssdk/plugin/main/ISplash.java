/*
 * Splash plugin contract: play runs the splash on the given activity and reports through the
 * listener.
 */
package com.zenrezo.ssdk.plugin.main;

import android.app.Activity;

import com.zenrezo.ssdk.interf.SplashPlayListener;

public interface ISplash extends IMain {
    /**
     * 执行闪屏活动
     *
     * @param activity activity上下文
     */
    void play(Activity activity, SplashPlayListener listener);
}
