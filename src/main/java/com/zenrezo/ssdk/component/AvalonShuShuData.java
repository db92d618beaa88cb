/*
 * Feeds game analytics to the ThinkingAnalytics instance that onCreate fetches by app id. Custom
 * events are tracked with their properties, and common properties become super properties that are
 * attached to later events. Any account_id seen on either path logs the SDK in under that id.
 * extraProperties exposes the SDK's distinct id and device id, and onDestroy clears the super
 * properties. Each method that uses the SDK checks the field first, so calls made before onCreate
 * are dropped.
 */
package com.zenrezo.ssdk.component;

import android.app.Activity;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.zenrezo.ssdk.param.SSDKPayInfo;
import com.zenrezo.ssdk.param.SSDKRoleInfo;
import com.zenrezo.ssdk.plugin.PluginInfo;
import com.zenrezo.ssdk.plugin.PluginManager;
import com.zenrezo.ssdk.plugin.PluginMark;
import com.zenrezo.ssdk.plugin.expand.IAnalytics;
import com.zenrezo.ssdk.tools.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AvalonShuShuData implements IAnalytics {


    private Activity activity;

    public AvalonShuShuData(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void commonProperties(JSONObject publicProperty) {
        // An empty object is ignored, so it cannot be used to wipe existing super properties.
        if (publicProperty.length() == 0) {
            //no operation
            return;
        }
        if (null == thinkingAnalyticsSDK) {
            return;
        }
        // account_id both logs the SDK in and stays in the object that is set as super properties
        // below.
        if (publicProperty.has("account_id")) {
            setThinkingDataAccountID(publicProperty.optString("account_id"));
        }
        thinkingAnalyticsSDK.setSuperProperties(publicProperty);
    }

    @Override
    public void onInitSuc() {

    }

    /**
     * Null until onCreate runs; every method that uses the SDK reads this field.
     */
    private ThinkingAnalyticsSDK thinkingAnalyticsSDK;

    @Override
    public void onCreate() {

        JSONObject object = PluginManager.getInstance().getExpandParams(mPluginInfo());
        String appId = object.optString("app_id");
        // The context-and-app-id form of sharedInstance returns the instance registered under that
        // id, such as the one set up at application start.
        thinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(activity.getApplication(), appId);
    }

    @Override
    public void onResume() {
        LogUtil.log("shushu onResume");
    }

    @Override
    public void onPause() {
        LogUtil.log("shushu onPause");
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        if (null != thinkingAnalyticsSDK) {
            // Only super properties are cleared here; the logged-in account id is left as it is.
            thinkingAnalyticsSDK.clearSuperProperties();
        }
    }

    @Override
    public void onLogin(String uid, boolean suc) {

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
    public void onCustomEvent(String eventName, Map<String, Object> properties) {

        if (null != thinkingAnalyticsSDK) {
            // The map's entries are copied into the JSON, so later changes to the map do not alter
            // the tracked event.
            JSONObject eventJson = new JSONObject(properties);
            LogUtil.log("数数日志上报:" + eventJson);
            if (properties.containsKey("account_id")) {
                // The account_id value must be a String for this cast; for example, an Integer 42
                // would throw ClassCastException.
                setThinkingDataAccountID((String) properties.get("account_id"));
            }
            thinkingAnalyticsSDK.track(eventName, eventJson);
        }

    }

    @Override
    public JSONObject extraProperties() {

        JSONObject object = new JSONObject();
        if (null != thinkingAnalyticsSDK) {
            try {
                // Both ids are read fresh on each call. If put throws, the object keeps whatever
                // was added before the exception.
                object.put("ss_distinct_id", thinkingAnalyticsSDK.getDistinctId());
                object.put("ss_device_id", thinkingAnalyticsSDK.getDeviceId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }


    /**
     * setAccoutId
     */
    private void setThinkingDataAccountID(String accoutId) {
        LogUtil.log("setThinkingDataAccountID:" + accoutId);
        if (null != thinkingAnalyticsSDK) {
            // login ties later tracked events to this account id.
            thinkingAnalyticsSDK.login(accoutId);
        }
    }

    @Override
    public PluginInfo mPluginInfo() {
        return new PluginInfo(PluginMark.TYPE_ANALYTICS, "shushu sdk", "com.zenrezo.ssdk.component.AvalonShuShuData");
    }

    @Override
    public int analyticsType() {
        // Returns the fixed type number 3; the other analytics plugins here return 4 and 1.
        return 3;
    }
}
