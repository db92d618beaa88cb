/*
 * Relays Application lifecycle callbacks to the IApplication implementations of the channel plugin
 * and the expansion plugins. attachBaseContext must come first: it stores the context, initializes
 * PluginManager, sets the server base URL and builds applicationList. onCreate,
 * onConfigurationChanged and onTerminate then walk that list in the same order, and before
 * attachBaseContext they do nothing.
 */
package com.zenrezo.ssdk.plugin.impl;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.zenrezo.ssdk.net.ServerAPI;
import com.zenrezo.ssdk.plugin.PluginManager;
import com.zenrezo.ssdk.plugin.PluginTool;
import com.zenrezo.ssdk.plugin.main.IApplication;
import com.zenrezo.ssdk.tools.ManifestMetaHelper;
import com.zenrezo.ssdk.tools.SDKContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 自定义 Application
 */
public class SSDKApplicationDelegate {

    /**
     * The channel implementation comes first, then the expansion plugins; each attachBaseContext
     * call appends to the list and never clears it.
     */
    private List<IApplication> applicationList = new ArrayList<>();

    public static SSDKApplicationDelegate applicationDelegate(){
        return SingleTonHelper.instance;
    }

    public void attachBaseContext(Context base,Application application){
        SDKContext.app().setContext(base);
        // PluginManager is initialized before the channel and expansion application lookups below
        // rely on it.
        PluginManager.getInstance().init(base);

        // The manifest value is the default, and a non-empty super_sdk_env in the assets
        // properties file overrides it. For example, if the manifest gives A and the file holds
        // super_sdk_env B, BASE_URL becomes B. Without that key, optString yields an empty string
        // and A stays.
        ServerAPI.BASE_URL = ManifestMetaHelper.parseSDKEnvironment(base);
        JSONObject jsonObject = PluginTool.parseAssetsJSONFile(base, "avalon_supersdk_properties.json");
        if(jsonObject != null && jsonObject.length() != 0){
            String netUrl = jsonObject.optString("super_sdk_env");
            if(!(TextUtils.isEmpty(netUrl))){
                ServerAPI.BASE_URL = netUrl;
            }
        }

        IApplication channelApplicationImpl = PluginManager.getInstance().getChannelApplicationImpl();
        if(channelApplicationImpl != null){
            applicationList.add(channelApplicationImpl);
        }

        ArrayList<IApplication> expandPluginsApplication = PluginManager.getInstance().getExpandPluginsApplication();
        if(expandPluginsApplication != null && expandPluginsApplication.size() != 0){
            applicationList.addAll(expandPluginsApplication);
        }

        if(applicationList.size() == 0){
            return;
        }

        // There is no exception handling here, so a throwing implementation stops the callback for
        // every entry after it in the list.
        for (IApplication iApplication : applicationList) {
            iApplication.attachBaseContext(base,application);
        }
    }

    public void onConfigurationChanged(Configuration newConfig,Application application){
        if(applicationList.size() == 0){
            return;
        }
        for (IApplication iApplication : applicationList) {
            iApplication.onConfigurationChanged(newConfig,application);
        }
    }

    public void onCreate(Application application){
        if(applicationList.size() == 0){
            return;
        }
        for (IApplication iApplication : applicationList) {
            iApplication.onCreate(application);
        }
    }

    public void onTerminate(Application application){
        if(applicationList.size() == 0){
            return;
        }
        for (IApplication iApplication : applicationList) {
            iApplication.onTerminate(application);
        }
    }

    private static class SingleTonHelper{
        private static final SSDKApplicationDelegate instance = new SSDKApplicationDelegate();
    }
}
