/*
 * Sets up the ThinkingAnalytics SDK at application start. It builds a config from the app id and
 * server URL in the plugin's expand params and registers that config as the shared instance. It
 * then calibrates the SDK's time over NTP and turns on automatic tracking of six lifecycle and
 * interaction event types.
 */
package com.zenrezo.ssdk.component;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.zenrezo.ssdk.plugin.PluginInfo;
import com.zenrezo.ssdk.plugin.PluginManager;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.main.IApplication;
import com.zenrezo.ssdk.tools.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AvalonShuShuApplication implements IApplication {

    @Override
    public void attachBaseContext(Context base, Application application) {

    }

    @Override
    public void onCreate(Application application) {
        // The whole param object is logged, including the server URL.
        JSONObject object = PluginManager.getInstance().getExpandParams(mPluginInfo());
        LogUtil.log("shushu sdk param:" + object);
        String appId = object.optString("app_id");
        String url = object.optString("server_url");
        // An empty app_id or server_url reaches TDConfig unchanged, because optString returns ""
        // for absent keys.
        TDConfig config = TDConfig.getInstance(application, appId, url);
        // The instance must be registered from this config before the sharedInstance(application,
        // appId) lookup below, which fetches it by app id.
        ThinkingAnalyticsSDK.sharedInstance(config);
        // Event times are aligned to the named NTP host rather than to the device clock.
        ThinkingAnalyticsSDK.calibrateTimeWithNtp("time.apple.com");
        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        // AvalonShuShuData.onCreate fetches an instance by its own app_id setting, so both plugins
        // need the same app_id to share this auto-tracking instance.
        ThinkingAnalyticsSDK.sharedInstance(application, appId).enableAutoTrack(eventTypeList);
    }

    @Override
    public void onTerminate(Application application) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, Application application) {

    }

    @Override
    public PluginInfo mPluginInfo() {
        return new PluginInfo(PluginMark.TYPE_APPLICATION, "shushu application", "com.zenrezo.ssdk.component.AvalonShuShuApplication");
    }
}
