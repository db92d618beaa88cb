/*
 * Application plugin that forwards only the application create event to AGAccount's setup, while
 * the other lifecycle callbacks do nothing. Its plugin info registers it as an application type
 * under its own class name.
 */
package com.zenrezo.ssdk.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zenrezo.account.AGAccount;
import com.zenrezo.ssdk.plugin.PluginInfo;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.main.IApplication;

public class GPAppDelegate implements IApplication {
    @Override
    public void attachBaseContext(Context base, Application application) {

    }


    @Override
    public void onCreate(Application application) {
        AGAccount.applicationOnCreate(application);
    }

    @Override
    public void onTerminate(Application application) {

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig, Application application) {

    }

    @Override
    public PluginInfo mPluginInfo() {
        return new PluginInfo(PluginMark.TYPE_APPLICATION, "global app", "com.zenrezo.ssdk.channel.GPAppDelegate");
    }
}
