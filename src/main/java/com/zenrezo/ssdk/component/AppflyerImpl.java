/*
 * Sends AppsFlyer in-app events from the game. A successful login is reported as a completed
 * registration, and a custom event is forwarded with its name and properties unchanged. Both paths
 * learn only through a request listener whether the send succeeded, and they just log the result.
 * The other hooks are empty apart from a log line on resume. This class never initialises the
 * library; AppflyerDelegateApplication does that at application start.
 */
package com.zenrezo.ssdk.component;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.zenrezo.ssdk.param.SSDKPayInfo;
import com.zenrezo.ssdk.param.SSDKRoleInfo;
import com.zenrezo.ssdk.plugin.PluginInfo;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.expand.IAnalytics;
import com.zenrezo.ssdk.tools.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppflyerImpl implements IAnalytics {

    private Activity activity;

    /**
     * Events are sent with this activity's application context, so the activity must be non-null
     * before onLogin or onCustomEvent runs.
     */
    public AppflyerImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void commonProperties(JSONObject publicProperty) {

    }

    @Override
    public void onInitSuc() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

        LogUtil.log("appflyer onResume");

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onLogin(String uid, boolean suc) {

        // A failed login sends nothing, and uid is not included in the event.
        if (suc) {
            Map<String, Object> eventValues = new HashMap<>();
            // Every registration event carries the fixed channel value "avalon".
            eventValues.put("register_channel", "avalon");
            // Each successful login fires this event again, so a player who logs in three times
            // produces three registration events.
            AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), "af_complete_registration", eventValues,
                    new AppsFlyerRequestListener() {
                        @Override
                        public void onSuccess() {
                            LogUtil.log("appflyer :register Event sent successfully");
                        }

                        @Override
                        public void onError(int i, String s) {
                            LogUtil.log("appflyer :Event failed to be sent:\nError code: " + i +
                                    "\nError description: " + s);
                        }
                    });

        }

    }

    @Override
    public void onPurchaseBegin(SSDKPayInfo info) {

    }

    @Override
    public void onPurchase(SSDKPayInfo info) {

    }

    @Override
    public void onCreateRole(SSDKRoleInfo info) {

    }

    @Override
    public void onEnterGame(SSDKRoleInfo info) {

    }

    @Override
    public void onLevelUp(SSDKRoleInfo info) {

    }

    @Override
    public void onCompleteTutorial(String currentTutorialState) {

    }

    @Override
    public void onCustomEvent(final String eventName, Map<String, Object> properties) {

        // eventName is final so the anonymous listener can put it in its log lines. The properties
        // map is passed through as given.
        AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), eventName, properties,
                new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        LogUtil.log("avalon appflyer onSuccess:" + eventName + " Event sent successfully");
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogUtil.log("avalon appflyer onError:" + eventName + " code=" + i + " msg=" + s);
                    }
                });

    }

    @Override
    public JSONObject extraProperties() {
        // This plugin adds no extra properties, and a new empty object is returned on each call.
        return new JSONObject();
    }

    @Override
    public PluginInfo mPluginInfo() {
        return new PluginInfo(PluginMark.TYPE_ANALYTICS, "appflyer-sdk", "com.zenrezo.ssdk.component.AppflyerImpl");
    }

    @Override
    public int analyticsType() {
        // Returns the fixed type number 4; the other analytics plugins in this package return 3
        // and 1.
        return 4;
    }
}
