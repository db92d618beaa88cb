/*
 * Starts AppsFlyer attribution when the application is created. It reads the dev key from the
 * plugin's expand params and builds a listener whose four callbacks only write conversion data,
 * attribution data or error messages to the log. It then initialises and starts the library, in
 * that order. The other lifecycle hooks are empty.
 */
package com.zenrezo.ssdk.component;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.zenrezo.ssdk.plugin.PluginInfo;
import com.zenrezo.ssdk.plugin.PluginManager;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.main.IApplication;
import com.zenrezo.ssdk.tools.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class AppflyerDelegateApplication implements IApplication {

    @Override
    public void attachBaseContext(Context base, Application application) {
    }

    @Override
    public void onCreate(Application application) {

        // The lookup uses the descriptor from mPluginInfo, so changing the "affplyer-application"
        // name there changes which params are read.
        JSONObject object = PluginManager.getInstance().getExpandParams(mPluginInfo());
        String devKey = object.optString("dev_key");
        LogUtil.log("appflyer sdk devKey:" + devKey);

        // The listener keeps no state: success callbacks log every attribute, and failure
        // callbacks log only the message.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Each attribute is logged on its own "name = value" line, and no data is stored.
                for (String attrName : conversionData.keySet()) {
                    LogUtil.log("appflyer impl onConversionDataSuccess:attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                LogUtil.log("appflyer impl onConversionDataFail:error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    LogUtil.log("appflyer impl onAppOpenAttribution:attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtil.log("appflyer impl onAttributionFailure:error onAttributionFailure : " + errorMessage);
            }
        };
        // init binds the dev key and listener before start begins tracking, so start must not be
        // moved above it. An absent dev_key is passed as an empty string.
        AppsFlyerLib.getInstance().init(devKey, conversionListener, application);
        AppsFlyerLib.getInstance().start(application);
    }

    @Override
    public void onTerminate(Application application) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, Application application) {
    }

    @Override
    public PluginInfo mPluginInfo() {
        // The same descriptor identifies the plugin and selects the expand params read in
        // onCreate.
        return new PluginInfo(PluginMark.TYPE_APPLICATION, "affplyer-application", "com.zenrezo.ssdk.component.AppflyerDelegateApplication");
    }
}
