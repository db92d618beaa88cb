/*
 * Application subclass that forwards its lifecycle events to the SSDKApplicationDelegate
 * singleton. Each override first runs the framework's own handling, then passes the same event
 * along with this application instance.
 */
package com.zenrezo.ssdk.platform;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zenrezo.ssdk.plugin.impl.SSDKApplicationDelegate;

public class SSDKApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Both the base context and this application are handed on.
        SSDKApplicationDelegate.applicationDelegate().attachBaseContext(base,this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SSDKApplicationDelegate.applicationDelegate().onConfigurationChanged(newConfig,this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SSDKApplicationDelegate.applicationDelegate().onCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SSDKApplicationDelegate.applicationDelegate().onTerminate(this);
    }
}
