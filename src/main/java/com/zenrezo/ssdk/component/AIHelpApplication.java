/*
 * Starts the AIHelp customer-support library when the host application is created, using the app
 * id, key and domain from this plugin's expand params, and logs once the library reports that it
 * is ready. The other lifecycle hooks do nothing.
 */
package com.zenrezo.ssdk.component;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zenrezo.ssdk.plugin.PluginInfo;
import com.zenrezo.ssdk.plugin.PluginManager;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.main.IApplication;
import com.zenrezo.ssdk.tools.LogUtil;

import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import org.json.JSONObject;

public class AIHelpApplication implements IApplication, OnAIHelpInitializedCallback {

    @Override
    public void attachBaseContext(Context base, Application application) {

    }

    @Override
    public void onCreate(Application application) {

        // The params are looked up with the descriptor from mPluginInfo, so changing the "aihelp"
        // name there changes which settings are read.
        JSONObject object = PluginManager.getInstance().getExpandParams(mPluginInfo());

        // optString returns an empty string for an absent key, so a missing setting reaches init
        // as "" rather than null.
        String appId = object.optString("app_id");
        String appKey = object.optString("app_key");
        String appDomain = object.optString("app_domain");

        // init takes the key, then the domain, then the id, which is not the order they are read
        // above.
        AIHelpSupport.init(application, appKey, appDomain, appId);
        AIHelpSupport.setOnAIHelpInitializedCallback(this);

    }

    @Override
    public void onTerminate(Application application) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, Application application) {

    }

    @Override
    public PluginInfo mPluginInfo() {
        return new PluginInfo(PluginMark.TYPE_APPLICATION, "aihelp", "com.zenrezo.ssdk.component.AIHelpApplication");
    }

    @Override
    public void onAIHelpInitialized() {
        LogUtil.log("AIHelp onAIHelpInitialized - - - -");

    }
}
