/*
 * Forwards the Application lifecycle to a plugin, passing the host Application with each callback
 * so the implementation can act on it.
 */
package com.zenrezo.ssdk.plugin.main;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 转发Application各种生命周期的回调
 */
public interface IApplication extends IMain {
    void attachBaseContext(Context base, Application proxyApp);
    void onConfigurationChanged(Configuration newConfig, Application proxyApp);
    void onCreate(Application proxyApp);
    void onTerminate(Application proxyApp);
}
